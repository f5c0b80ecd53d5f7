/*
 * Shows the signed-in user's picture, name, phone, balance and 2FA setting, all read from the
 * shared MyApplication profile, and lets the user change the picture, password, language and 2FA.
 * onCreateView binds the views, builds a non-cancelable loading dialog and the API, and fills the
 * views. onResume fills the text fields again once the flag is set. A picture change goes from
 * openUploadDialog to onActivityResult, onImageSelected and doUploadPhoto. A 2FA click goes from
 * setCb2FaAuth, sometimes through show2FaAuthDialog, to update2FaAuth, which sends the request and
 * puts the checkbox back on failure.
 */
package com.velvelia.mustafataj.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ProgressBar;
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
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackBase;
import com.velvelia.mustafataj.connection.callback.callbackImageUpload;
import com.velvelia.mustafataj.dialogs.CustomDialog;
import com.velvelia.mustafataj.dialogs.DialogFragmentProfile;
import com.velvelia.mustafataj.dialogs.dialogChangePassword;
import com.velvelia.mustafataj.utils.ImageBase64;
import com.velvelia.mustafataj.utils.ImagePicker;
import com.velvelia.mustafataj.utils.LocaleHelper;
import com.velvelia.mustafataj.utils.TajSoft;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class fragmentProfile extends Fragment {

    /**
     * Request code given to startActivityForResult, so onActivityResult can pick out the image
     * picker's result; any other code goes to the superclass.
     */
    private static final int PICK_IMAGE_ID = 234;
    /**
     * Set in onCreateView from getActivity(); because it is static, every instance shares the
     * activity of the most recently created view.
     */
    static activityMain mainActivity;
    API api;
    /**
     * Loading dialog for the 2FA request; onCreateView makes it non-cancelable so the user cannot
     * close it before the answer comes.
     */
    CustomDialog customDialog;
    @BindView(R.id.pbUploadProfilePic)
    ProgressBar pbUploadProfilePic;
    @BindView(R.id.civProfile)
    CircularImageView civProfile;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvBalance)
    TextView tvBalance;
    @BindView(R.id.cb2FaAuth)
    CheckBox cb2FaAuth;

    String[] listItems;

    /**
     * Replaced by the path from each picker result before the upload, which sends it to the server
     * as the file name.
     */
    private String picFileName = "demo.jpg";
    /**
     * When true, onResume copies the profile's name, phone, balance and 2FA state into the views
     * again; initComponents, changeProfile and changePassword set it.
     */
    boolean updateProfileInfo = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Connects the @BindView fields and @OnClick handlers through fragmentProfile_ViewBinding;
        // this must happen before initComponents touches any view.
        ButterKnife.bind(this, rootView);

        mainActivity = (activityMain) getActivity();

        listItems = getResources().getStringArray(R.array.start_lang);//Language names shown in the language picker

        customDialog = new CustomDialog();
        customDialog.setCancelable(false);

        initComponents();

        // update2FaAuth and doUploadPhoto use this, so the clicks that lead to them depend on
        // onCreateView having finished.
        api = RestAdapter.createAPI();

        return rootView;
    }

    private void initToolbar() {
        mainActivity.setToolbarTitle(R.string.drawer_item_profile);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {//Restore the toolbar title when this fragment becomes visible again
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Any exception from setting the title is printed and ignored, so showing the fragment
            // does not crash.
            try {
                initToolbar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.ivEditProfile)
    void changeProfile() {
        // Makes onResume refresh the text fields from the shared profile the next time it runs.
        updateProfileInfo = true;

        new DialogFragmentProfile().show(getFragmentManager(), getString(R.string.edit_profile));
    }

    /**
     * TedPermission calls this after openUploadDialog's request; on grant it runs openUploadDialog
     * again, which now finds both permissions and opens the picker; on denial it toasts the list
     * of refused permissions.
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

    private void initComponents() {
        loadProfilePicture();
        cb2FaAuth.setChecked(MyApplication.getMyProfile().isOtpLock());
        tvName.setText(MyApplication.getMyProfile().getName());
        tvPhone.setText(MyApplication.getMyProfile().getPhone());
        // The balance is made into a string and placed in the x_currency format; for example, a
        // balance of 25 fills its placeholder with "25".
        tvBalance.setText(String.format(getString(R.string.x_currency), "" + MyApplication.getMyProfile().getBalance()));

        updateProfileInfo = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without the flag the views keep what initComponents put into them.
        if (!updateProfileInfo) return;

        cb2FaAuth.setChecked(MyApplication.getMyProfile().isOtpLock());
        tvName.setText(MyApplication.getMyProfile().getName());
        tvPhone.setText(MyApplication.getMyProfile().getPhone());
        tvBalance.setText(String.format(getString(R.string.x_currency), "" + MyApplication.getMyProfile().getBalance()));

    }

    /**
     * Loads the thumbnail named by the profile's picture field and shows the logo until it
     * arrives; disk caching is off, so each load asks the server again instead of reading a stored
     * copy.
     */
    void loadProfilePicture() {
        Glide.with(getActivity())
                .load("https://profile-host.example/new/profile/thumbs/100x100/" + MyApplication.getMyProfile().getPicture())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.logo)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(civProfile);
    }

    public void openUploadDialog() {

        // Opens the picker only when both camera and storage-read permission are held; otherwise
        // TedPermission asks for both, and permissionlistener calls this method again on grant.
        if (TajSoft.hasPermission(getActivity(), Manifest.permission.CAMERA) && TajSoft.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ImagePicker.setMinQuality(500, 500);
            startActivityForResult(ImagePicker.getPickImageIntent(getActivity(), getString(R.string.pick_image_intent_text)), PICK_IMAGE_ID);
        } else {
            TedPermission.with(getActivity())
                    .setPermissionListener(permissionlistener)
                    .setDeniedMessage(getString(R.string.in_case_you_reject_permissions))
                    .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .check();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case (PICK_IMAGE_ID): {
                // A cancelled pick, meaning any result other than RESULT_OK, leaves the picture
                // alone and starts no upload.
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap bitmap = ImagePicker.getImageFromResult(getActivity(), data);
                    // The path is stored in the field as well as passed on, so picFileName always
                    // holds the path of the last image picked.
                    picFileName = ImagePicker.getImagePathFromResult(getActivity(), data);

                    onImageSelected(bitmap, picFileName);
                }
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    @OnClick(R.id.tvChangePicture)
    void onChangePictureClicked() {
        openUploadDialog();
    }

    @OnClick(R.id.tvChangePassword)
    void changePassword() {
        updateProfileInfo = true;

        new dialogChangePassword().show(getFragmentManager(), getString(R.string.change_password));
    }

    public void onImageSelected(Bitmap bitmap, String picFileName) {
        // Encodes at quality 80, then shows the bitmap right away; doUploadPhoto then hides it
        // behind the progress bar until the server answers.
        String encodedImage = ImageBase64.encode(bitmap, 80);
        civProfile.setImageBitmap(bitmap);
        doUploadPhoto(encodedImage, picFileName);
    }


    /**
     * A click that unchecks the box goes straight to the server; for example, going from checked
     * to unchecked makes isChecked() false and calls update2FaAuth(false).
     */
    @OnClick(R.id.cb2FaAuth)
    void setCb2FaAuth() {
        //Show the info dialog only when 2FA is being switched on and the dialog was not hidden forever
        if (cb2FaAuth.isChecked() && MyApplication.sessions.is2FaDialog())
            show2FaAuthDialog(cb2FaAuth.isChecked());
        else
            update2FaAuth(cb2FaAuth.isChecked());
    }

    /**
     * Each close button applies newStatus when pressed, and so does dismissing the cancelable
     * dialog another way (back or a tap outside).
     */
    private void show2FaAuthDialog(boolean newStatus) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_2fa_info);
        dialog.setCancelable(true);
        // These sizes are applied only after dialog.show() at the end of the method, so the dialog
        // spans the screen width and wraps its height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.findViewById(R.id.ibClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                update2FaAuth(newStatus);
            }
        });

        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only this button reads the hide-forever box; ibClose and cancelling ignore it,
                // so btnClose is the only way to stop the dialog from appearing again.
                if (((CheckBox) dialog.findViewById(R.id.cbHideForever)).isChecked())
                    MyApplication.sessions.set2faDialog(false);

                dialog.dismiss();
                update2FaAuth(newStatus);
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                update2FaAuth(newStatus);
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    void update2FaAuth(final boolean newStatus) {
        // The call goes out with enqueue, so the answer comes later on a callback, while the
        // checkbox already shows newStatus.
        Call<callbackBase> callback = api.set2FaStatus(MyApplication.myProfile.getToken(), newStatus);

        // The isAdded check keeps the same dialog fragment from being shown twice when requests
        // overlap; any error from show is printed and ignored.
        if (!customDialog.isAdded())
            try {
                customDialog.show(getFragmentManager(), getString(R.string.loading_data));
            } catch (Exception e) {
                e.printStackTrace();
            }

        callback.enqueue(new Callback<callbackBase>() {

            @Override
            public void onResponse(Call<callbackBase> call, Response<callbackBase> response) {

                if (customDialog.isAdded())
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                // The body is null for a non-2xx response, which is reported as a failed call.
                callbackBase result = response.body();
                if (result == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // On success the new status is set in memory and saved through sessions. On a
                // server error the checkbox goes back to !newStatus, its state before the click,
                // and the server's message is toasted.
                if (!result.error) {
                    MyApplication.myProfile.setOtpLock(newStatus);
                    MyApplication.sessions.setUserProfile(MyApplication.getMyProfile());
                } else {
                    cb2FaAuth.setChecked(!newStatus);
                    Toast.makeText(getActivity(), "" + result.message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<callbackBase> call, Throwable t) {

                if (customDialog.isAdded())
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                // The checkbox goes back both for network errors and for null bodies sent here
                // from onResponse; a cancelled call goes back quietly, without a toast.
                cb2FaAuth.setChecked(!newStatus);
                if (!call.isCanceled())
                    Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Hides the picture behind a progress bar until the server answers; on success only the cached
     * picture name is updated, because the bitmap is already shown. The answers use the kept
     * activity, as the user may have left this screen before they come.
     */
    public void doUploadPhoto(String encodedImage, String picFileName) {

        Call<callbackImageUpload> callback = api.changeProfilePicture(MyApplication.myProfile.getToken(), encodedImage, picFileName);

        pbUploadProfilePic.setVisibility(View.VISIBLE);
        civProfile.setVisibility(View.GONE);

        callback.enqueue(new Callback<callbackImageUpload>() {

            @Override
            public void onResponse(Call<callbackImageUpload> call, Response<callbackImageUpload> response) {

                pbUploadProfilePic.setVisibility(View.GONE);
                civProfile.setVisibility(View.VISIBLE);

                callbackImageUpload response_uploadNewPhoto = response.body();
                // A null body from a non-2xx answer is passed to onFailure, which puts the logo in
                // place of the picked picture.
                if (response_uploadNewPhoto == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if (!response_uploadNewPhoto.error) {
                    MyApplication.myProfile.setPicture(response_uploadNewPhoto.uploaded_name);
                } else {

                    // On a server error the logo replaces the picked bitmap, so the view stops
                    // showing a picture the server refused.
                    Glide.with(mainActivity)
                            .load(R.drawable.logo)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.logo)
                                    .fitCenter())
                            .into(civProfile);

                    Toast.makeText(mainActivity, "" + response_uploadNewPhoto.message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<callbackImageUpload> call, Throwable t) {
                pbUploadProfilePic.setVisibility(View.GONE);
                civProfile.setVisibility(View.VISIBLE);

                // A failure shows no toast; only the logo replaces the picked bitmap.
                Glide.with(mainActivity)
                        .load(R.drawable.logo)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.logo)
                                .fitCenter())
                        .into(civProfile);
            }

        });

    }

    @OnClick(R.id.rlAccountRecharge)
    void doRechargeAccount() {
        TajSoft.addNextFragment(getActivity(), new fragmentBalance(), this, false);
    }

    @OnClick(R.id.rlCart)
    void openCart() {
        TajSoft.addNextFragment(getActivity(), new fragmentCart(), this, false);
    }

    @OnClick(R.id.rlLang)
    void changeLang() {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setTitle(getString(R.string.choose_lang));
        // Row 0 is preselected when the saved language is "ar" in any case, and row 1 for anything
        // else; changeStartLang turns the chosen row back into a code, so row 1 becomes "en".
        mBuilder.setSingleChoiceItems(listItems, (MyApplication.sessions.getLanguage().equalsIgnoreCase("ar")) ? 0 : 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                changeStartLang(i);
            }
        });


        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * Any row other than 1 means Arabic; for example, row 0 sets the locale to "ar" and saves it
     * in sessions before TajSoft.doRestart, so the setting is already stored when the restart
     * runs.
     */
    private void changeStartLang(int lang) {
        if (lang == 1) {
            LocaleHelper.setLocale(getActivity(), "en");
            MyApplication.sessions.setLanguage("en");
            TajSoft.doRestart(getActivity());

        } else {
            LocaleHelper.setLocale(getActivity(), "ar");
            MyApplication.sessions.setLanguage("ar");
            TajSoft.doRestart(getActivity());

        }
    }

}
