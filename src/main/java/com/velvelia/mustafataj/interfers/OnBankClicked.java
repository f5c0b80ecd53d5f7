/*
 * Callback through which a list hands back the selected bankModel.
 */
package com.velvelia.mustafataj.interfers;

import com.velvelia.mustafataj.models.bankModel;

public interface OnBankClicked {
    void onBankSelected(bankModel model);
}
