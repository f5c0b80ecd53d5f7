/*
 * Shows a recharge request form for one bank account, passed in as a serialized argument, and
 * sends it to the server. onCreate reads the bank, and onCreateView binds the views, prefills
 * sender details from the session and calls loadBankInfo, which preselects that bank. The receipt
 * photo goes from pickupPhoto through the permission check and the image picker to
 * onActivityResult, which encodes the image and uploads it; the server's stored name is kept in
 * requestFileName. requestRecharge later sends that name with the form. The bank and date
 * selections live in fields that use -1 for "not chosen", and requestRecharge checks them first.
 */
package com.velvelia.mustafataj.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.activityMain;
import com.velvelia.mustafataj.activityOrderComplete;
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.Constant;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackBanksList;
import com.velvelia.mustafataj.connection.callback.callbackBase;
import com.velvelia.mustafataj.connection.callback.callbackImageUpload;
import com.velvelia.mustafataj.dialogs.CustomDialog;
import com.velvelia.mustafataj.models.bankModel;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.velvelia.mustafataj.utils.ImageBase64;
import com.velvelia.mustafataj.utils.ImagePicker;
import com.velvelia.mustafataj.utils.TajSoft;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class fragmentBankRecharge extends Fragment {

    private static final String TAG = "fragmentBankRecharge";
    /**
     * Static, so it is shared by every instance and holds the activity from the last onCreateView;
     * the network callbacks use it for alerts and navigation even after this view is gone.
     */
    static activityMain mainActivity;
    /**
     * A single builder is reused: every time the list is shown, setSingleChoiceItems replaces its
     * items and checked index before create() is called.
     */
    AlertDialog.Builder mBuilder;
    @BindView(R.id.btnPicture)
    Button btnPicture;
    @BindView(R.id.etBankID)
    EditText etBankID;
    @BindView(R.id.etSenderAccount)
    EditText etSenderAccount;
    @BindView(R.id.etSenderName)
    EditText etSenderName;
    @BindView(R.id.etSentAmount)
    EditText etSentAmount;
    @BindView(R.id.etSentDate)
    EditText etSentDate;
    @BindView(R.id.ivPicture)
    ImageView ivPicture;
    @BindView(R.id.llBankBackground)
    LinearLayout llBankBackground;
    @BindView(R.id.tvAccountHolderName)
    TextView tvAccountHolderName;
    @BindView(R.id.tvAccountHolderNumber)
    TextView tvAccountHolderNumber;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * Non-cancelable loading dialog shared by refreshBankList and requestRecharge; each call
     * checks isAdded before showing or dismissing it.
     */
    CustomDialog customDialog;
    View rootView;
    bankModel bankInfo;
    /**
     * Local path of the last picked image; onFailure of the upload clears it.
     */
    private String picFileName = "";
    /**
     * Server-side name returned by a successful upload and sent with the recharge request; it
     * stays "" if no upload has succeeded.
     */
    private String requestFileName = "";
    /**
     * Stays empty until refreshBankList succeeds; selectBankAccount treats size zero as "fetch
     * first".
     */
    List<bankModel> banksList = new ArrayList<>();
    API api = RestAdapter.createAPI();
    /**
     * Index checked in the bank list dialog; -1 means no row is checked.
     */
    int selectedBankAccount = -1;
    int selectedBankID = -1;
    /**
     * Chosen transfer date in seconds since the epoch, or -1 before any date is picked.
     */
    long selectedDate = -1;
    /**
     * On grant this re-enters openUploadDialog, which now passes its permission check and opens
     * the picker.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            openUploadDialog();
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            Toast.makeText(getActivity(), getString(R.string.please_give_app_permissions) + "\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }

    };
    /**
     * Request code that lets onActivityResult tell the picker's result apart from other results.
     */
    private static final int PICK_IMAGE_ID = 234;

    /**
     * Use this factory method to create a new instance of this fragment
     * using the provided parameters.
     *
     * @return A new instance of fragment fragmentBankRecharge.
     */
    public static fragmentBankRecharge newInstance(bankModel bankInfo) {
        fragmentBankRecharge fragment = new fragmentBankRecharge();
        Bundle args = new Bundle();
        args.putSerializable("bankInfo", bankInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public fragmentBankRecharge() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // bankInfo stays null when no arguments were set, and loadBankInfo dereferences it
            // without a check, so the fragment must be built through newInstance.
            bankInfo = (bankModel) getArguments().getSerializable("bankInfo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_request_recharge, container, false);
        ButterKnife.bind(this, rootView);
        // The host must be activityMain; any other activity makes this cast throw.
        mainActivity = (activityMain) getActivity();
        mBuilder = new AlertDialog.Builder(mainActivity);
        mBuilder.setTitle(getString(R.string.select_bank_account));
        customDialog = new CustomDialog();
        customDialog.setCancelable(false);
        initToolbar();

        // Prefills the values saved after the last successful request, with "" when none were
        // saved.
        etSenderName.setText(MyApplication.sessions.getUserTransName(""));
        etSenderAccount.setText(MyApplication.sessions.getUserTransBankAccount(""));

        loadBankInfo();
        return rootView;
    }

    private void loadBankInfo() {
        // Preselects the passed-in bank, so requestRecharge's bank check passes without the user
        // opening the bank list.
        selectedBankID = bankInfo.getBankID();
        tvTitle.setText(bankInfo.getTitle());
        // A white bank color would hide the title on its own white background, so the title is
        // switched to black text. This check runs before the empty-color fallback below.
        if (bankInfo.getColor().equalsIgnoreCase("#ffffff")) {
            tvTitle.setTextColor(TajSoft.getColor(getActivity(), R.color.accent_black));
        }
        tvAccountHolderName.setText(bankInfo.getAccountHolder());
        tvAccountHolderNumber.setText(bankInfo.getAccountNumber());
        // Color.parseColor throws on an empty string, so an empty color is replaced first; for
        // example "" becomes "#646d80" before the background is set.
        if (bankInfo.getColor().equalsIgnoreCase("")) {
            bankInfo.setColor("#646d80");
        }
        // An empty picture name falls back to the server's no_img.png. DiskCacheStrategy.NONE
        // means the image is fetched again every time instead of being read from disk cache.
        if(!bankInfo.getPicture().equalsIgnoreCase("")) {
            Glide.with(getActivity())
                    .load(Constant.getImgURL(bankInfo.getPicture()))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.logo).diskCacheStrategy(DiskCacheStrategy.NONE)
                    )
                    .into(ivPicture);
            Log.e("LoadingImgUrl",Constant.getImgURL(bankInfo.getPicture()));
        }else{
            Glide.with(getActivity())
                    .load(Constant.getImgURL("no_img.png"))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.logo).diskCacheStrategy(DiskCacheStrategy.NONE)
                    )
                    .into(ivPicture);
        }
        llBankBackground.setBackgroundColor(Color.parseColor(bankInfo.getColor())
        );
    }

    private void initToolbar() {
        mainActivity.setToolbarTitle(R.string.drawer_item_request_recharge);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again after being hidden, the toolbar title is restored,
        // since another fragment may have changed it; errors, such as a missing activity, are only
        // logged.
        if (!isHidden()) {
            try {
                initToolbar();
            } catch (Exception e) { e.printStackTrace();}
        }
    }


    /**
     * Fetches the bank list with the user's token and puts the titles into mBuilder; showDialog
     * decides whether the list also opens once loaded.
     */
    void refreshBankList(final boolean showDialog) {
        Call<callbackBanksList> call = api.getBanksList(MyApplication.myProfile.getToken());
        // isAdded guards against showing the same DialogFragment twice, which would throw.
        if (!customDialog.isAdded()) {
            try {
                customDialog.show(getFragmentManager(), getString(R.string.loading_data)); } catch (Exception e) { e.printStackTrace(); }
        }

        call.enqueue(new Callback<callbackBanksList>() {
            @Override
            public void onResponse(Call<callbackBanksList> call, Response<callbackBanksList> response) {
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss(); } catch (Exception e) { e.printStackTrace(); }
                }

                callbackBanksList resp = response.body();
                // A missing body, such as on a non-2xx reply, is routed to onFailure as an
                // HttpException, so one path handles dismissing the dialog and the message.
                if (resp == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!resp.error) {
                    banksList = resp.getItems();
                    List<String> myList = new ArrayList<>();
                    for (bankModel item : banksList) {
                        myList.add(item.getTitle());
                    }
                    // selectedBankAccount marks the previously chosen row; with -1 no row is
                    // checked.
                    mBuilder.setSingleChoiceItems(myList.toArray(new String[myList.size()]), selectedBankAccount, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // If the index does not fit the list, both selections fall back to -1,
                            // so requestRecharge will refuse to send.
                            try {
                                selectedBankAccount = i;
                                selectedBankID = banksList.get(i).getBankID();
                                etBankID.setText(banksList.get(i).getTitle());
                                dialogInterface.dismiss();
                            } catch (Exception e) {
                                selectedBankAccount = -1;
                                selectedBankID = -1;
                            }
                        }
                    });
                    if (showDialog)
                        mBuilder.create().show();

                } else {
                    AlerterHelper.showError(mainActivity, resp.message);
                }
            }

            @Override
            public void onFailure(Call<callbackBanksList> call, Throwable t) {
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss(); } catch (Exception e) { e.printStackTrace(); }
                }
                // A canceled call produces no alert; every other failure shows the throwable's
                // message.
                if (!call.isCanceled())
                    AlerterHelper.showError(mainActivity, t.getMessage());
            }
        });
    }

    @OnClick(R.id.etBankID)
    void selectBankAccount() {
        // The first tap loads the list and opens it when it arrives. Later taps reuse the cached
        // list and do not fetch it again.
        if (banksList.size() == 0) {
            refreshBankList(true);
            return;
        }
        List<String> myList = new ArrayList<>();
        for (bankModel item : banksList) {
            myList.add(item.getTitle());
        }

        mBuilder.setSingleChoiceItems(myList.toArray(new String[myList.size()]), selectedBankAccount, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    selectedBankAccount = i;
                    selectedBankID = banksList.get(i).getBankID();
                    etBankID.setText(banksList.get(i).getTitle());
                    dialogInterface.dismiss();
                } catch (Exception e) {
                    selectedBankAccount = -1;
                    selectedBankID = -1;
                }
            }
        });
        mBuilder.create().show();
    }


    @OnClick(R.id.btnSend)
    void requestRecharge() {
        final String sentDate = etSentDate.getText().toString();
        final String senderAccount = etSenderAccount.getText().toString();
        final String senderName = etSenderName.getText().toString();
        final String sentAmount = etSentAmount.getText().toString();

        // Checks run in this order and stop at the first failure with a toast; only the three text
        // fields also get focus.
        if (selectedBankID == -1) {
            TajSoft.showToast(getActivity(), getString(R.string.please_select_bank_account));
            return;
        }
        if (selectedDate == -1) {
            TajSoft.showToast(getActivity(), getString(R.string.please_select_trans_date));
            return;
        }
        // Only an exactly empty string fails: a field holding spaces passes here, though it is
        // trimmed when saved to the session later.
        if (senderAccount.equalsIgnoreCase("")) {
            etSenderAccount.requestFocus();
            TajSoft.showToast(getActivity(), getString(R.string.please_select_acount_no));
            return;
        }
        if (senderName.equalsIgnoreCase("")) {
            etSenderName.requestFocus();
            TajSoft.showToast(getActivity(), getString(R.string.please_select_sender_name));
            return;
        }
        if (sentAmount.equalsIgnoreCase("")) {
            etSentAmount.requestFocus();
            TajSoft.showToast(getActivity(), getString(R.string.please_select_sent_amount));
            return;
        }
        if (sentDate.equalsIgnoreCase("")) {
            TajSoft.showToast(getActivity(), getString(R.string.please_select_trans_date));
            return;
        }
        // The amount and date go as the raw field text, and requestFileName is "" when no receipt
        // was uploaded.
        Call<callbackBase> call = api.requestRecharge(MyApplication.myProfile.getToken(), selectedBankID, senderName, sentAmount, sentDate, senderAccount, requestFileName);
        if (!customDialog.isAdded()) {
            try {
                customDialog.show(getFragmentManager(), getString(R.string.loading_data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        call.enqueue(new Callback<callbackBase>() {
            @Override
            public void onResponse(Call<callbackBase> call, Response<callbackBase> response) {
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                callbackBase resp = response.body();
                if (resp == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!resp.error) {
                    // The trimmed sender name and account are saved for the prefill in
                    // onCreateView on the next visit.
                    MyApplication.sessions.setUserTransName(etSenderName.getText().toString().trim());
                    MyApplication.sessions.setUserTransBankAccount(etSenderAccount.getText().toString().trim());

                    // The form is cleared before navigation; selectedBankID and selectedDate keep
                    // their values.
                    etBankID.setText("");
                    etSenderAccount.setText("");
                    etSenderName.setText("");
                    etSentAmount.setText("");
                    etSentDate.setText("");
                    Intent intent = new Intent(mainActivity, activityOrderComplete.class);
                    mainActivity.startActivity(intent);
                    // Finishing the activity leaves the order-complete screen as the next visible
                    // one, with no way back to the filled form. The kept activity is used, as this
                    // screen may have been left before the answer came.
                    mainActivity.finish();
                } else {
                    AlerterHelper.showError(mainActivity, resp.message);
                }
            }

            @Override
            public void onFailure(Call<callbackBase> call, Throwable t) {
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss(); } catch (Exception e) { e.printStackTrace(); }
                }
                if (!call.isCanceled())
                    AlerterHelper.showError(mainActivity, t.getMessage());
            }
        });
    }

    @OnClick(R.id.etSentDate)
    void openDatePrompt() {
        // The keyboard is hidden first so it does not stay open behind the picker.
        TajSoft.hideDefaultKeyboard(getActivity());
        Calendar now = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // The picker opens on today, or on the previously chosen day when one exists.
        if(selectedDate!=-1){
            // selectedDate is in seconds, so it is scaled back to milliseconds; for example 86400
            // becomes 86400000.
            startDate.setTimeInMillis(1000 * selectedDate);
        }
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // The calendar starts from the current time, so only year, month and day
                        // are replaced and the time of day stays as it is now. monthOfYear is
                        // zero-based, the same as Calendar.MONTH.
                        Calendar now = Calendar.getInstance();
                        now.set(Calendar.YEAR, year);
                        now.set(Calendar.MONTH, monthOfYear);
                        now.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Integer division keeps whole seconds; for example 86400123 ms gives
                        // 86400.
                        selectedDate = now.getTimeInMillis() / 1000;
                        // This formatted text, not selectedDate, is what requestRecharge sends as
                        // the date.
                        etSentDate.setText(TajSoft.getDateCurrentTimeZone(now.getTimeInMillis(), "yyyy/MM/dd"));
                    }
                },
                startDate.get(Calendar.YEAR),
                startDate.get(Calendar.MONTH),
                startDate.get(Calendar.DAY_OF_MONTH)
        );

        dpd.setThemeDark(false);
        dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }


    public void openUploadDialog() {

        // Both permissions are needed. If either is missing, TedPermission asks for both, and
        // permissionlistener decides what happens next.
        if (TajSoft.hasPermission(getActivity(), Manifest.permission.CAMERA) && TajSoft.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {

            ImagePicker.setMinQuality(500, 500);
            Intent chooseImageIntent = ImagePicker.getPickImageIntent(getActivity(), getString(R.string.pick_image_intent_text));
            // The result comes back to onActivityResult, matched by PICK_IMAGE_ID.
            startActivityForResult(chooseImageIntent, PICK_IMAGE_ID);
        } else {
            TedPermission.with(getActivity())
                    .setPermissionListener(permissionlistener)
                    .setDeniedMessage(getString(R.string.in_case_you_reject_permissions))
                    .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .check();
        }
    }

    @OnClick(R.id.btnPicture)
    void pickupPhoto() {
        openUploadDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Only the picker's request code is handled here; any other code goes to the superclass.
        switch (requestCode) {
            case PICK_IMAGE_ID:
                // A canceled pick changes nothing, so an earlier upload stays in effect.
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap bitmap = ImagePicker.getImageFromResult(getActivity(), imageReturnedIntent);
                    picFileName = ImagePicker.getImagePathFromResult(getActivity(), imageReturnedIntent);
                    Log.e("picFileName",picFileName);
                    this.onImageSelected(bitmap, picFileName);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        }
    }

    /**
     * The bitmap is turned into a Base64 string by ImageBase64, and the picked path is passed on
     * as the image title for the upload.
     */
    public void onImageSelected(Bitmap bitmap, String imageTitle) {
        String base64 = ImageBase64.encode(bitmap, 80);
        doUploadPhoto(base64, imageTitle);
    }

    /**
     * Sends the image with the user's token. No loading dialog is shown here, so the request sent
     * by Send uses whatever requestFileName holds at that moment.
     */
    public void doUploadPhoto(String img_string, String imageTitle) {
        Call<callbackImageUpload> call = api.uploadTmpPhoto(
                MyApplication.myProfile.getToken(),
                img_string,
                imageTitle);


        call.enqueue(new Callback<callbackImageUpload>() {
            @Override
            public void onResponse(Call<callbackImageUpload> call, Response<callbackImageUpload> response) {

                // A null body is again routed to onFailure as an HttpException.
                callbackImageUpload resp = response.body();
                if (resp == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!resp.error) {
                    // uploaded_name is kept for the recharge request, while file_name is only
                    // shown on the button.
                    requestFileName = resp.uploaded_name;
                    btnPicture.setText(resp.file_name);
                } else {
                    // A server-side error only shows a toast; requestFileName keeps its previous
                    // value.
                    Toast.makeText(getActivity(), "" + resp.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<callbackImageUpload> call, Throwable t) {
                // The button label returns to its default and the local path is cleared, but
                // requestFileName is left as it was.
                btnPicture.setText(getString(R.string.add_receipt_photo));
                picFileName = "";
                if (!call.isCanceled())
                    Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
