/*
 * Lets the user send a description with a type of 1 or 2 to the server, and open a WhatsApp chat
 * with a number the server supplies. Both requests send the stored profile token. They share one
 * non-cancelable loading dialog, which is shown before each call and dismissed in every callback.
 * loadWhatsAppNumber fills whatsappNumber and openWhatsApp later reads it, so a tap before a good
 * reply uses an empty number.
 */
package com.velvelia.mustafataj.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.activityMain;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackBase;
import com.velvelia.mustafataj.dialogs.CustomDialog;
import com.velvelia.mustafataj.utils.TajSoft;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class fragmentFeedback extends Fragment {
	@BindView(R.id.rbFeedback)
	RadioButton rbFeedback;


	@BindView(R.id.etDescription)
	AppCompatEditText etDescription;

	View rootView;
	activityMain mainActivity;
	CustomDialog customDialog;
	/**
	 * Replaced only by a reply whose error flag is false.
	 */
	String whatsappNumber = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused if onCreateView runs again, so the same views come
		// back with their contents; ButterKnife binds the fields to them again each time.
		if (rootView == null)
			rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
		ButterKnife.bind(this, rootView);
		mainActivity = (activityMain) getActivity();
		// A new dialog is made on each view creation, and because it is non-cancelable the user
		// cannot close it while a request runs.
		customDialog = new CustomDialog();
		customDialog.setCancelable(false);
		initToolbar();
		loadWhatsAppNumber();
		return rootView;
	}

	private void loadWhatsAppNumber() {
		if (!isAdded())
			return;
		// The isAdded check keeps the dialog from being shown twice when requests overlap; if show
		// throws, the trace is printed and the request still goes out without the dialog.
		if (!customDialog.isAdded()) {
			try {
				customDialog.show(getFragmentManager(), getString(R.string.loading_data));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		RestAdapter.createAPI().getWhatsAppNumber(MyApplication.myProfile.getToken())
				.enqueue(new Callback<callbackBase>() {
					@Override
					public void onResponse(Call<callbackBase> call, Response<callbackBase> response) {
						if (customDialog.isAdded()) {
							try {
								customDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// body() is null on a non-2xx response, which leaves the number unset as an
						// error does.
						callbackBase resp = response.body();
						if (resp != null && !resp.error)
							whatsappNumber = resp.message;
					}

					@Override
					public void onFailure(Call<callbackBase> call, Throwable t) {
						if (customDialog.isAdded()) {
							try {
								customDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// A cancelled call gives no toast; adding "" turns a null message into the
						// text "null".
						if (!call.isCanceled()) {
							TajSoft.showToast(getActivity(), t.getMessage() + "");
						}
					}
				});
	}

	@OnClick(R.id.btnSend)
	void sendFeedback() {
		if (!isAdded())
			return;
		if (!customDialog.isAdded()) {
			try {
				customDialog.show(getFragmentManager(), getString(R.string.loading_data));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The trimmed text is sent even when it is empty; nothing here checks it.
		String desc = etDescription.getText().toString().trim();
		int type = rbFeedback.isChecked() ? 1 : 2;
		// Joins the kernel version property and the Android release, so values K and R give
		// "K(R)".
		String firmwareVersion = System.getProperty("os.version") + "(" + Build.VERSION.RELEASE + ")";
		RestAdapter.createAPI().sendFeedback(MyApplication.myProfile.getToken(),
				desc,
				type + "",
				"1.5.3",
				firmwareVersion)
				.enqueue(new Callback<callbackBase>() {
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
						// A non-2xx response has no body: it is reported as a failed call.
						if (resp == null) {
							// Retrofit builds the HttpException message from "HTTP " plus the code
							// and status text, so a 500 reply shows a toast starting "HTTP 500".
							onFailure(call, new HttpException(response));
							return;
						}
						// The kept activity is used, as the user may have left before the answer.
						if (!resp.error) {
							Toast.makeText(mainActivity, mainActivity.getString(R.string.feedback_sent), Toast.LENGTH_SHORT).show();
							// The text is cleared only on success, so a rejected or failed send
							// keeps it for another try.
							etDescription.setText("");
						} else
							Toast.makeText(mainActivity, resp.message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(Call<callbackBase> call, Throwable t) {
						if (customDialog.isAdded()) {
							try {
								customDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (!call.isCanceled())
							TajSoft.showToast(mainActivity, t.getMessage() + "");
					}
				});
	}

	@OnClick(R.id.btnWhatsApp)
	void openWhatsApp() {
		// The stripped digits are written back to the field, so "+12 345" becomes "12345" and
		// later taps reuse them.
		whatsappNumber = whatsappNumber.replace(" ", "");
		whatsappNumber = whatsappNumber.replace("+", "");
		try {
			String phone = "send?phone=" + whatsappNumber;
			String text = "&text=" + getString(R.string.app_name);
			String url = "http://api.whatsapp.com/" + phone + text;
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setData(Uri.parse(url));
			startActivity(sendIntent);
		} catch (Exception e) {
			// startActivity throws when no installed app can open the link, and that case ends
			// here.
			Toast.makeText(getActivity(), "WhatsApp cannot be opened", Toast.LENGTH_SHORT).show();
		}
	}

	private void initToolbar() {
		mainActivity.setToolbarTitle(R.string.drawer_item_feedback);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again, the title is set and the number is fetched anew;
		// exceptions are only printed.
		if (!hidden) {
			try {
				initToolbar();
				loadWhatsAppNumber();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
