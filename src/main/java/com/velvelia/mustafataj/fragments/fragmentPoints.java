/*
 * Shows the signed-in user's points and invited friends, and lets the user share a referral link
 * or open the points-replacement screen. onCreateView reuses one inflated root, binds the
 * annotated views, sets the toolbar title, builds a share object from the cached profile and
 * starts a points request. onHiddenChanged repeats the title and the request each time the
 * fragment is shown again. The request shows a non-cancelable loading dialog, and a successful
 * answer replaces MyApplication.myProfile, refreshes the counters, fills the invite list and
 * rebuilds the share object. buoShare is the state shared between that request and the invite
 * click, which shares a Branch link and copies it to the clipboard.
 */
package com.velvelia.mustafataj.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.activityMain;
import com.velvelia.mustafataj.adapters.invitationAdapter;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackPoints;
import com.velvelia.mustafataj.dialogs.CustomDialog;
import com.velvelia.mustafataj.utils.ClipboardManagerClass;
import com.velvelia.mustafataj.utils.TajSoft;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class fragmentPoints extends Fragment {
    
    @BindView(R.id.tvPoints)
    TextView tvPoints;
    @BindView(R.id.tvTotalInvites)
    TextView tvTotalInvites;
    @BindView(R.id.llInvitesList)
    LinearLayout llInvitesList;
    @BindView(R.id.rvInvites)
    RecyclerView rvInvites;
    
    
    /**
     * Kept across view recreation, so the layout is inflated only once and later calls bind the
     * same view tree again.
     */
    View rootView;
    
    /**
     * Set on every onCreateView; initToolbar calls it, so initToolbar must not run before
     * onCreateView has set it.
     */
    activityMain mainActivity;
    
    CustomDialog customDialog;
    
    /**
     * Built from the cached profile on create and rebuilt from the server profile after a
     * successful request; openInviteDialog refuses to share while it is null.
     */
    BranchUniversalObject buoShare;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only on the first call; later calls return the same tree, so the views keep what
        // they last showed.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_points, container, false);
        }
        ButterKnife.bind(this, rootView);
        mainActivity = (activityMain) getActivity();
        // A new dialog is made per view creation; setCancelable(false) means back or outside taps
        // cannot close it, only the request callbacks do.
        customDialog = new CustomDialog();
        customDialog.setCancelable(false);
        TextView tvName = rootView.findViewById(R.id.tvName);
        // Reads the cached profile directly, so MyApplication.myProfile must already be set when
        // this view is created.
        tvName.setText(MyApplication.myProfile.getName());
        initToolbar();
        initBranch();
        initViews();
        loadPointsInfo();
        return rootView;
    }
    
    private void initBranch() {
        // The canonical id and the description both end with the refer code (code ABC gives id
        // promo/ABC), and the code is also stored as PromoCode metadata.
        buoShare = new BranchUniversalObject()
                .setCanonicalIdentifier("promo/" + MyApplication.myProfile.getReferCode())
                .setTitle(getString(R.string.get_free_points))
                .setContentDescription(getString(R.string.get_free_points_desc) + MyApplication.myProfile.getReferCode())
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(new ContentMetadata()
                            .addCustomMetadata("PromoCode", MyApplication.myProfile.getReferCode()));
    }
    
    private void initViews() {
        rvInvites.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
    
    private void loadPointsInfo() {
        // getString and getFragmentManager below need an attached fragment, so a detached one
        // skips the whole reload.
        if (!isAdded()) return;
        // Until the answer arrives, the cached points and a zero invite count are shown and the
        // invite list is hidden; the count format takes a string, e.g. "0".
        llInvitesList.setVisibility(View.GONE);
        tvPoints.setText("" + MyApplication.myProfile.getPoints());
        tvTotalInvites.setText(String.format(getString(R.string.x_invited_friend), "0"));
                
        if (!customDialog.isAdded()) {
            try {
                // The loading text serves as the dialog tag; show can throw once state is saved,
                // which is caught so the request is still sent.
                customDialog.show(getFragmentManager(), getString(R.string.loading_data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // The result arrives asynchronously, so the fragment may no longer be attached when either
        // callback runs: they use the kept activity for texts and messages.
        RestAdapter.createAPI().getPointsInfo(MyApplication.myProfile.getToken()).enqueue(new Callback<callbackPoints>() {
            @Override
            public void onResponse(Call<callbackPoints> call, Response<callbackPoints> response) {
                if (customDialog.isAdded()) {
                    try {
                        // dismiss can throw once state is saved; the error is caught so the
                        // response is still handled.
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callbackPoints result = response.body();
                
                // A response without a body (a non-2xx status) is reported as a failed call.
                if (result == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // error false means success: the body's profile is stored through the session and
                // replaces the cached one before the counters are redrawn.
                if (!result.error) {
                    
                    MyApplication.myProfile = MyApplication.sessions.setUserProfile(result.getProfile());
                    tvPoints.setText("" + MyApplication.myProfile.getPoints());
                    tvTotalInvites.setText(String.format(mainActivity.getString(R.string.x_invited_friend), "" + result.getTotalInvites()));
                    
                    // A null invite list stops here, leaving the list hidden and buoShare
                    // unchanged; an empty list keeps the list hidden but still rebuilds buoShare.
                    if (result.getInvites() == null) {
                        return;
                    }
                    if (result.getInvites().size() > 0) {
                        
                        llInvitesList.setVisibility(View.VISIBLE);
                        // A new adapter is set on each response that has invites, then given the
                        // whole list.
                        invitationAdapter adapter = new invitationAdapter(mainActivity);
                        rvInvites.setAdapter(adapter);
                        adapter.addAndClear(result.getInvites());
                    }
                    
                    // Same content as initBranch but with the refer code from the refreshed
                    // profile, reading texts through mainActivity.
                    buoShare = new BranchUniversalObject()
                            .setCanonicalIdentifier("promo/" + MyApplication.myProfile.getReferCode())
                            .setTitle(mainActivity.getString(R.string.get_free_points))
                            .setContentDescription(mainActivity.getString(R.string.get_free_points_desc) + MyApplication.myProfile.getReferCode())
                            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                            .setContentMetadata(new ContentMetadata()
                                        .addCustomMetadata("PromoCode", MyApplication.myProfile.getReferCode()));
                    
                } else {
                    // The server reported an error: its message is shown and the views keep the
                    // cached values.
                    TajSoft.showToast(mainActivity, result.message);
                }
            }
            
            @Override
            public void onFailure(Call<callbackPoints> call, Throwable t) {
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A cancelled call shows nothing; other failures, including a missing body, show
                // the throwable's message.
                if (!call.isCanceled()) {
                    TajSoft.showToast(mainActivity, "" + t.getMessage());
                }
            }
        });
    }
    
    private void initToolbar() {
        mainActivity.setToolbarTitle(R.string.drawer_item_points);
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible resets the title and reloads the data; any exception is caught so
        // showing the fragment still goes on.
        if (!hidden) {
            try {
                initToolbar();
                loadPointsInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @OnClick(R.id.cvInviteFriends)
    void openInviteDialog() {
        String content = getString(R.string.share_description);
        String promoCode = MyApplication.myProfile.getReferCode();
        // Without a refer code there is nothing to share, so only a toast is shown.
        if (promoCode == null || promoCode.isEmpty()) {
            TajSoft.showToast(getActivity(), R.string.unable_to_get_promo_code);
            return;
        }
        // With no share object yet, the user is warned and a reload starts; the share is not
        // retried afterwards, so the user must tap again.
        if (buoShare == null) {
            TajSoft.showToast(getActivity(), R.string.unable_to_get_promo_code);
            loadPointsInfo();
            return;
        }
        
        // The refer code goes into the campaign and a PromoCode control parameter, e.g. code ABC
        // gives campaign "Refer Friend: ABC".
        LinkProperties lp = new LinkProperties()
                .setChannel("email")
                .setFeature("sharing")
                .setCampaign("Refer Friend: " + MyApplication.myProfile.getReferCode())
                .setStage("new user")
                .addControlParameter("PromoCode", MyApplication.myProfile.getReferCode());
        
        // The sheet uses the app name as title and share_description as message, adds copy and
        // more-options entries, lists four preferred channels in the order added and fills the
        // full width.
        final ShareSheetStyle ss = new ShareSheetStyle(getActivity(),
                    getString(R.string.app_name),
                    content)
                    .setCopyUrlStyle(
                                ContextCompat.getDrawable(getActivity(), android.R.drawable.ic_menu_send),
                                getString(R.string.copy),
                                getString(R.string.copied_to_clipboard))
                    .setMoreOptionStyle(
                                ContextCompat.getDrawable(getActivity(), android.R.drawable.ic_menu_search),
                                getString(R.string.show_more))
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.HANGOUT)
                    .setAsFullWidthStyle(true)
                    .setSharingTitle(getString(R.string.share_using));
        
        
        buoShare.showShareSheet(getActivity(), lp, ss, new Branch.BranchLinkShareListener() {
            
            @Override
            public void onShareLinkDialogLaunched() {}
            
            @Override
            public void onShareLinkDialogDismissed() {}
            
            @Override
            public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {
                // Only a link created without error is logged as a Clipboard share, copied and
                // confirmed with a toast; an error does nothing.
                if (error == null) {
                    Answers.getInstance().logShare(new ShareEvent()
                                .putMethod("Clipboard")
                                .putContentName("Share for points")
                                .putContentType("refer_code")
                                .putContentId("" + MyApplication.myProfile.getUserID())
                                .putCustomAttribute("PromoCode", MyApplication.myProfile.getReferCode())
                                .putCustomAttribute("ShareLink", sharedLink));
                    Log.i("BRANCH SDK", "got my Branch link to share: " + sharedLink);
                    ClipboardManagerClass.copyToClipboard(getActivity(), sharedLink);
                    TajSoft.showToast(getActivity(), R.string.copied_to_clipboard);
                }
            }
            
            @Override
            public void onChannelSelected(String channelName) {
                // Logged each time the user picks a channel, with the channel name as method and
                // without the link.
                Answers.getInstance().logShare(new ShareEvent()
                            .putMethod(channelName)
                            .putContentName("Share for points")
                            .putContentType("refer_code")
                            .putContentId("" + MyApplication.myProfile.getUserID())
                            .putCustomAttribute("PromoCode", MyApplication.myProfile.getReferCode()));
            }
        });
    }
    
    @OnClick(R.id.cvReplacePoints)
    void doReplacePoints() {
        // Passes the new fragmentReplacePoints, this fragment and false to
        // TajSoft.addNextFragment.
        TajSoft.addNextFragment(getActivity(), new fragmentReplacePoints(), this, false);
    }
}
