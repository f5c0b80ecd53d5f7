/*
 * Records a bank transfer as a recharge request: it shows the bank passed to newInstance, lets the
 * user change the bank, pick a transfer date and attach a receipt photo, then sends everything in
 * one API call. newInstance stores the bank in the arguments, onCreate reads it back, and
 * onCreateView binds the views, prepares the shared bank-choice dialog builder and fills the
 * header from that bank. The bank list is fetched only when needed: on the first tap of the bank
 * field, or on a send with no list and no bank. The fields selectedBankID, selectedDate and
 * requestFileName carry the user's choices from the pickers and the photo upload into
 * requestRecharge. The bank-list and send calls share one loading dialog, and all three calls pass
 * a missing response body to their failure handler.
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

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.activityMain;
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

public class fragmentBankRechargeOld extends Fragment
{

    @BindView(R.id.etBankID)
    EditText etBankID;
    @BindView(R.id.etSenderName)
    EditText etSenderName;
    @BindView(R.id.etSentAmount)
    EditText etSentAmount;
    @BindView(R.id.etSenderAccount)
    EditText etSenderAccount;
    @BindView(R.id.etSentDate)
    EditText etSentDate;
    @BindView(R.id.ivPicture)
    ImageView ivPicture;

    @BindView(R.id.tvAccountHolderName)
    TextView tvAccountHolderName;
    @BindView(R.id.tvAccountHolderNumber)
    TextView tvAccountHolderNumber;
    @BindView(R.id.llBankBackground)
    LinearLayout llBankBackground;
    @BindView(R.id.btnPicture)
    Button btnPicture;

    View rootView;
    CustomDialog customDialog;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    AlertDialog.Builder mBuilder;
    bankModel bankInfo;
    /**
     * Static, so it is shared by every instance of this fragment; it is set in onCreateView and
     * used by the async callbacks to show alerts.
     */
    static activityMain mainActivity;

    /**
     * Local path of the last picked image, shown on the photo button after a successful upload and
     * reset to empty when an upload fails.
     */
    private String picFileName = "";
    /**
     * Name returned by the server for the uploaded receipt; it is sent with the request and stays
     * empty until an upload succeeds.
     */
    private String requestFileName = "";
    /**
     * Request code that ties onActivityResult back to the picker started in openUploadDialog.
     */
    private static final int PICK_IMAGE_ID = 234;

    /**
     * Empty until refreshBankList succeeds; its size decides whether a tap on the bank field
     * fetches first or shows the dialog at once.
     */
    List<bankModel> banksList = new ArrayList<>();
    API api = RestAdapter.createAPI();

    /**
     * Index of the checked row in the choice dialog, or -1 for none; it is passed back as the
     * checked item, so reopening the dialog shows the last choice.
     */
    int selectedBankAccount = -1;
    /**
     * Bank id sent with the request; -1 blocks sending, and loadBankInfo seeds it from the bank
     * passed in.
     */
    int selectedBankID = -1;
    /**
     * Chosen transfer date in seconds since the epoch, or -1 if none has been picked; it only
     * gates sending, because the text in etSentDate is what gets sent.
     */
    long selectedDate = -1;

    /**
     * The bank is stored as a Serializable under "bankInfo" so it survives fragment recreation
     * through the arguments bundle; onCreate reads it back under the same key.
     */
    public static fragmentBankRechargeOld newInstance(bankModel bankModel)
    {
        fragmentBankRechargeOld f = new fragmentBankRechargeOld();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bankInfo", bankModel);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments bankInfo stays null, and loadBankInfo dereferences it, so the fragment
        // must be created through newInstance with a bank.
        if(getArguments() != null)
        {
            bankInfo = (bankModel) getArguments().getSerializable("bankInfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_request_recharge, container, false);
        ButterKnife.bind(this, rootView);
        // The cast requires the host activity to be activityMain; the reference is used for the
        // toolbar title and for alerts.
        mainActivity = (activityMain) getActivity();

        // One builder is reused; refreshBankList and selectBankAccount replace its items each time
        // before they create a dialog.
        mBuilder = new AlertDialog.Builder(mainActivity);
        mBuilder.setTitle(getString(R.string.select_bank_account));

        customDialog = new CustomDialog();
        // Not cancelable, so the user can't dismiss the loading indicator while a call is running;
        // only the callbacks hide it.
        customDialog.setCancelable(false);

        initToolbar();
        // Runs after ButterKnife.bind because it writes into the bound views.
        loadBankInfo();

        return rootView;
    }

    /**
     * Fills the header from bankInfo: the title, holder name and number, the logo and the
     * background color.
     */
    private void loadBankInfo()
    {
        selectedBankID = bankInfo.getBankID();
        tvTitle.setText(bankInfo.getTitle());

        // For a white bank color the title is switched to accent_black, because the same color
        // becomes the header background at the end of this method.
        if (bankInfo.getColor().equalsIgnoreCase("#ffffff"))
        {
            tvTitle.setTextColor(TajSoft.getColor(getActivity(), R.color.accent_black));
        }

        tvAccountHolderName.setText(bankInfo.getAccountHolder());
        tvAccountHolderNumber.setText(bankInfo.getAccountNumber());
        // An empty color is replaced with a default before Color.parseColor, which throws on a
        // string it can't parse.
        if (bankInfo.getColor().equalsIgnoreCase(""))
        {
            bankInfo.setColor("#646d80");
        }

        // Disk caching is off in both branches, so each load fetches the image again; without a
        // picture, a fixed no_img.png name goes through the same URL builder.
        if( !bankInfo.getPicture().equalsIgnoreCase("") )
        {
            Glide
                .with(getActivity())
                .load(Constant.getImgURL(bankInfo.getPicture()))
                .apply(new RequestOptions().placeholder(R.drawable.logo).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(ivPicture);
            Log.e("LoadingImgUrl", Constant.getImgURL(bankInfo.getPicture()));
        }
        else
        {
            Glide
                .with(getActivity())
                .load(Constant.getImgURL("no_img.png"))
                .apply(new RequestOptions().placeholder(R.drawable.logo).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(ivPicture);
        }
        llBankBackground.setBackgroundColor(Color.parseColor(bankInfo.getColor()));
    }

    private void initToolbar()
    {
        mainActivity.setToolbarTitle(R.string.drawer_item_request_recharge);
    }

    /**
     * Fragments switched by show and hide don't get onCreateView again, so the toolbar title is
     * restored here when this fragment becomes visible; any failure is only logged.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!isHidden())
        {
            try
            {
                initToolbar();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the banks for the user's token and rebuilds the choice dialog's items; showDialog
     * decides whether the dialog opens when the list arrives: true from a tap on the bank field,
     * false from a blocked send.
     */
    void refreshBankList(final boolean showDialog)
    {
        Call<callbackBanksList> CallBanksList = api.getBanksList(MyApplication.myProfile.getToken());
        // The isAdded check keeps the same DialogFragment from being shown twice while a call is
        // running; an exception from show is only logged.
        if( !customDialog.isAdded() )
        {
            try
            {
                customDialog.show(getFragmentManager(), getString(R.string.loading_data));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        CallBanksList.enqueue(new Callback<callbackBanksList>()
        {
            @Override
            public void onResponse(Call<callbackBanksList> call, Response<callbackBanksList> response)
            {
                if( customDialog.isAdded() )
                {
                    try
                    {
                        customDialog.dismiss();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // body() is null on a non-2xx response, which is reported as a failed call.
                callbackBanksList resp = response.body();
                if( resp == null )
                {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if( !resp.error )
                {
                    // The whole list is replaced, so the dialog's row indexes match this new list.
                    banksList = resp.getItems();
                    List<String> itemTitles = new ArrayList<>();
                    for (bankModel item : banksList)
                    {
                        itemTitles.add(item.getTitle());
                    }

                    // The row at selectedBankAccount starts checked, and -1 leaves all rows
                    // unchecked.
                    mBuilder.setSingleChoiceItems(itemTitles.toArray(new String[itemTitles.size()]), selectedBankAccount, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            try
                            {
                                selectedBankAccount = i;
                                selectedBankID = banksList.get(i).getBankID();
                                etBankID.setText(banksList.get(i).getTitle());
                                dialogInterface.dismiss();
                            }
                            catch (Exception e)
                            {
                                // If the index doesn't fit banksList, both selections fall back to
                                // -1, which blocks a send until the user picks again.
                                selectedBankAccount = -1;
                                selectedBankID = -1;
                            }
                        }
                    });

                    if( showDialog )
                    {
                        mBuilder.create().show();
                    }
                }
                else if( resp.error )
                {
                    AlerterHelper.showError(mainActivity, resp.message);
                }
            }

            @Override
            public void onFailure(Call<callbackBanksList> call, Throwable t)
            {
                if( customDialog.isAdded() )
                {
                    try
                    {
                        customDialog.dismiss();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // A canceled call shows nothing; any other failure, including the HTTP error
                // passed in from onResponse, shows the throwable's message.
                if( !call.isCanceled() )
                {
                    AlerterHelper.showError(mainActivity, t.getMessage());
                }
            }
        });
    }

    /**
     * With no list yet, it fetches the list and opens the dialog when the data arrives; otherwise
     * it rebuilds the items from the cached list and shows the dialog at once.
     */
    @OnClick(R.id.etBankID)
    void selectBankAccount()
    {
        if( banksList.size() == 0 )
        {
            refreshBankList(true);
        }
        else
        {
            List<String> itemTitles = new ArrayList<>();
            for (bankModel item : banksList)
            {
                itemTitles.add(item.getTitle());
            }

            mBuilder.setSingleChoiceItems(itemTitles.toArray(new String[itemTitles.size()]), selectedBankAccount, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    try
                    {
                        selectedBankAccount = i;
                        selectedBankID = banksList.get(i).getBankID();
                        etBankID.setText(banksList.get(i).getTitle());
                        dialogInterface.dismiss();
                    }
                    catch (Exception e)
                    {
                        selectedBankAccount = -1;
                        selectedBankID = -1;
                    }
                }
            });

            mBuilder.create().show();
        }
    }

    /**
     * Checks the inputs in a fixed order and stops at the first problem with a toast, focusing the
     * text field at fault: bank, picked date, sender account, sender name, amount, then date text.
     * For example, with both account and name empty, only the account message appears.
     */
    @OnClick(R.id.btnSend)
    void requestRecharge()
    {
        String sentDate = etSentDate.getText().toString();
        String senderAccount = etSenderAccount.getText().toString();
        String senderName = etSenderName.getText().toString();
        String sentAmount = etSentAmount.getText().toString();

        // With no bank chosen, an empty list refreshes in the background and asks the user to
        // pick.
        if (banksList.size() == 0 && selectedBankID == -1)
        {
            TajSoft.showToast(getActivity(), getString(R.string.please_select_bank_account));
            refreshBankList(false);
            return;
        }

        // The list is already loaded here, so a missing bank only asks the user to choose one.
        if( selectedBankID == -1 )
        {
            TajSoft.showToast(getActivity(), getString(R.string.please_select_bank_account));
            return;
        }

        // The date is checked twice: selectedDate here, and the field text further down. The text
        // matters because a successful send clears etSentDate but leaves selectedDate set.
        if( selectedDate == -1 )
        {
            TajSoft.showToast(getActivity(), getString(R.string.please_select_trans_date));
            return;
        }

        if( senderAccount.equalsIgnoreCase("") )
        {
            etSenderAccount.requestFocus();
            TajSoft.showToast(getActivity(), getString(R.string.please_select_acount_no));
            return;
        }

        if( senderName.equalsIgnoreCase("") )
        {
            etSenderName.requestFocus();
            TajSoft.showToast(getActivity(), getString(R.string.please_select_sender_name));
            return;
        }

        if( sentAmount.equalsIgnoreCase("") )
        {
            etSentAmount.requestFocus();
            TajSoft.showToast(getActivity(), getString(R.string.please_select_sent_amount));
            return;
        }

        if( sentDate.equalsIgnoreCase("") )
        {
            TajSoft.showToast(getActivity(), getString(R.string.please_select_trans_date));
            return;
        }

        // The receipt photo is optional
        if( requestFileName.equalsIgnoreCase("") )
        {
        }

        // The amount and date are sent as raw strings, and requestFileName is sent even when it is
        // empty because no receipt was uploaded.
        Call<callbackBase> CallRequest = api.requestRecharge(
                MyApplication.myProfile.getToken(),
                selectedBankID,
                senderName,
                sentAmount,
                sentDate,
                senderAccount,
                requestFileName
                );
        if( !customDialog.isAdded() )
        {
            try
            {
                customDialog.show(getFragmentManager(), getString(R.string.loading_data));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        CallRequest.enqueue(new Callback<callbackBase>()
        {
            @Override
            public void onResponse(Call<callbackBase> call, Response<callbackBase> response)
            {
                if( customDialog.isAdded() )
                {
                    try
                    {
                        customDialog.dismiss();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                callbackBase resp = response.body();
                if( resp == null )
                {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if( !resp.error )
                {

                    // Only the text fields are cleared; selectedBankID, selectedBankAccount,
                    // selectedDate and requestFileName keep their values for the next request.
                    etBankID.setText("");
                    etSenderAccount.setText("");
                    etSenderName.setText("");
                    etSentAmount.setText("");
                    etSentDate.setText("");
                    AlerterHelper.showWarning(mainActivity, mainActivity.getString(R.string.recharge_request_success));
                }
                else if( resp.error )
                {
                    AlerterHelper.showError(mainActivity, resp.message);
                }
            }

            @Override
            public void onFailure(Call<callbackBase> call, Throwable t)
            {
                if( customDialog.isAdded() )
                {
                    try
                    {
                        customDialog.dismiss();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if( !call.isCanceled() )
                {
                    AlerterHelper.showError(mainActivity, t.getMessage());
                }
            }
        });
    }

    /**
     * Opens the picker at the last chosen day, or at today when none is chosen; the keyboard is
     * hidden first because the field is an EditText that gets tapped.
     */
    @OnClick(R.id.etSentDate)
    void openDatePrompt()
    {
        TajSoft.hideDefaultKeyboard(getActivity());
        Calendar minDate = Calendar.getInstance();
        Calendar currentDate = Calendar.getInstance();

        if(selectedDate != -1)
        {
            // selectedDate is stored in seconds, so it is scaled back to milliseconds for
            // Calendar.
            currentDate.setTimeInMillis(selectedDate * 1000);
        }

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
                    {
                        // Only the year, month and day are set, so the time of day stays the
                        // moment of picking.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, monthOfYear);
                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Integer division drops the milliseconds: 1,700,000,000,123 ms is stored
                        // as 1,700,000,000.
                        selectedDate = cal.getTimeInMillis()/1000;
                        // This yyyy/MM/dd text is the value requestRecharge sends.
                        etSentDate.setText(TajSoft.getDateCurrentTimeZone(cal.getTimeInMillis(), "yyyy/MM/dd"));
                    }
                },
                currentDate.get(Calendar.YEAR),
                currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH)
                );

        datePickerDialog.setThemeDark(false);
        datePickerDialog.setAccentColor(getResources().getColor(R.color.colorPrimary));
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * TedPermission calls this after its own prompt; on grant it re-enters openUploadDialog, whose
     * check then passes, and on denial it lists the denied permissions in a toast.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            openUploadDialog();
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            Toast.makeText(
                    getActivity(),
                    getString(R.string.please_give_app_permissions) + "\n" + deniedPermissions.toString(),
                    Toast.LENGTH_SHORT
            ).show();
        }
    };

    /**
     * The picker starts only when both camera and storage-read permissions are held; otherwise
     * both are requested, and the flow continues through permissionlistener.
     */
    public void openUploadDialog()
    {
        if( TajSoft.hasPermission(getActivity(), Manifest.permission.CAMERA)
                &&
                TajSoft.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            ImagePicker.setMinQuality(500, 500);
            Intent intent = ImagePicker.getPickImageIntent(getActivity(), getString(R.string.pick_image_intent_text));
            // The result comes back to onActivityResult tagged with PICK_IMAGE_ID.
            startActivityForResult(intent, PICK_IMAGE_ID);
        }
        else
        {
            TedPermission
                    .with(getActivity())
                    .setPermissionListener(permissionlistener)
                    .setDeniedMessage(getString(R.string.in_case_you_reject_permissions))
                    .setPermissions
                    (
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .check();
        }
    }

    @OnClick(R.id.btnPicture)
    void pickupPhoto()
    {
        openUploadDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Other request codes go to the default handling; a canceled pick with this code does
        // nothing.
        if (requestCode == PICK_IMAGE_ID)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                Bitmap bitmap = ImagePicker.getImageFromResult(getActivity(), data);
                // The path is kept in picFileName so the button can show it once the upload
                // succeeds.
                picFileName = ImagePicker.getImagePathFromResult(getActivity(), data);
                onImageSelected(bitmap, picFileName);
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The photo is encoded to Base64, with 80 passed as the second argument, and uploaded at once,
     * before the recharge is sent; the send carries only the name the upload returns.
     */
    public void onImageSelected(Bitmap bitmap, String filePath)
    {
        String base64Image = ImageBase64.encode(bitmap, 80);
        doUploadPhoto(base64Image, filePath);
    }

    /**
     * No loading dialog is shown for the upload; on success the returned name goes into
     * requestFileName and the local path appears on the button.
     */
    public void doUploadPhoto(String base64Image, String filePath)
    {
        Call<callbackImageUpload> callPicUpload = api.uploadTmpPhoto(
                MyApplication.myProfile.getToken(),
                base64Image,
                filePath);
        callPicUpload.enqueue(new Callback<callbackImageUpload>()
        {
            @Override
            public void onResponse(Call<callbackImageUpload> call, Response<callbackImageUpload> response)
            {
                callbackImageUpload resp = response.body();
                if( resp == null )
                {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if (!resp.error)
                {
                    requestFileName = resp.uploaded_name;
                    btnPicture.setText(picFileName);
                }
                else
                {
                    // A server-reported error only shows its message, and requestFileName and the
                    // button keep their earlier values.
                    Toast.makeText(getActivity(), "" + resp.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<callbackImageUpload> call, Throwable t)
            {
                // A failure resets the button label and the local path but not requestFileName, so
                // a name from an earlier successful upload is still sent.
                btnPicture.setText(getString(R.string.add_receipt_photo));
                picFileName = "";
                if( !call.isCanceled() )
                {
                    Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }
}
