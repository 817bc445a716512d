/*
 * A builder kept in fields: each setter stores one part and returns this, and create or
 * createProgress then makes a new dialog from whatever parts are set, leaving unset ones out.
 * canShow guards both builders, so callers must check for null before showing. getTheme picks the
 * dark or light device-default alert style from the viewer flag.
 */
package com.tallelin.appid3774.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds the app's dialogs: an alert (create) or a progress dialog (createProgress), in the app's
 * light look or, in app viewer mode, the viewer's dark one. Both return null when the context can
 * no longer show a dialog.
 */
public class AlertHelper {

	private Context context;

	/**
	 * False unless enableAppViewerMode(true) is called, so dialogs default to the light style.
	 */
	private boolean appViewerMode = false;

	/**
	 * True by default; both builders pass it on, so the dialog can be dismissed with back unless
	 * this is set to false.
	 */
	private boolean cancelable = true;

	private CharSequence title;

	private CharSequence message;

	private View customView;

	private CharSequence neutralText;
	private DialogInterface.OnClickListener neutralListener;

	private CharSequence positiveText;
	private DialogInterface.OnClickListener positiveListener;

	private CharSequence negativeText;
	private DialogInterface.OnClickListener negativeListener;

	public AlertHelper(Context context) {
		this.context = context;
	}

	public AlertHelper enableAppViewerMode(boolean enable) {
		appViewerMode = enable;
		return this;
	}

	public AlertHelper setTitle(int resId) {
		// Resolved at once through the context; with a null context this stores null, and create
		// then returns null anyway.
		title = getText(resId);
		return this;
	}

	public AlertHelper setMessage(int resId) {
		message = getText(resId);
		return this;
	}

	public AlertHelper setMessage(String message) {
		this.message = message;
		return this;
	}

	public AlertHelper setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public AlertHelper setNeutralButton(String text, DialogInterface.OnClickListener listener) {
		neutralText = text;
		neutralListener = listener;
		return this;
	}

	public AlertHelper setNeutralButton(int resId, DialogInterface.OnClickListener listener) {
		neutralText = getText(resId);
		neutralListener = listener;
		return this;
	}

	public AlertHelper setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	public AlertHelper setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;
		return this;
	}

	public AlertHelper setCustomView(View view) {
		customView = view;
		return this;
	}

	/**
	 * @return the alert, or null when the context cannot show it
	 */
	public AlertDialog create() {
		if (!canShow())
			return null;
		AlertDialog.Builder builder = new AlertDialog.Builder(context, getTheme())
				.setCancelable(cancelable);
		if (title != null)
			builder.setTitle(title);
		if (message != null)
			builder.setMessage(message);
		if (customView != null)
			builder.setView(customView);
		// A null listener still gives a button; pressing it only dismisses the dialog.
		if (neutralText != null)
			builder.setNeutralButton(neutralText, neutralListener);
		if (positiveText != null)
			builder.setPositiveButton(positiveText, positiveListener);
		if (negativeText != null)
			builder.setNegativeButton(negativeText, negativeListener);
		// Not shown here; the caller shows it. Each call makes a new dialog, so one helper can
		// build several.
		return builder.create();
	}

	/**
	 * @return an indeterminate progress dialog with the title and message, or null when the
	 *         context cannot show it
	 */
	public ProgressDialog createProgress() {
		if (!canShow())
			return null;
		// The custom view and buttons set on the helper are not used here; only title, message and
		// cancelable are.
		ProgressDialog ret = new ProgressDialog(context, getTheme());
		ret.setIndeterminate(true);
		ret.setCancelable(cancelable);
		if (title != null)
			ret.setTitle(title);
		if (message != null)
			ret.setMessage(message);
		return ret;
	}

	private boolean canShow() {
		// False for a missing context or an Activity that is finishing; any other non-null context
		// passes.
		return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
	}

	private int getTheme() {
		return appViewerMode ? android.R.style.Theme_DeviceDefault_Dialog_Alert
				: android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
	}

	private CharSequence getText(int resId) {
		return context != null ? context.getText(resId) : null;
	}
}
