/*
 * Shows a ticket: the user fills in a contact form, enters a PIN, and the details are sent with a
 * PUT. The server's reply gives a code, which is then shown with the stored details as a card with
 * a QR code. Module parameters give the PIN and image URLs. A flag in the "ticket" preferences
 * decides, on each resume, whether the form or the ticket is shown. After a successful send, the
 * entered values and the code are saved in those preferences and the flag is cleared, so later
 * resumes show the ticket directly.
 */
package com.tallelin.appid3774.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.PaasApplication;
import com.tallelin.appid3774.entities.PaasModule;
import com.tallelin.appid3774.utils.AlertHelper;
import com.tallelin.appid3774.utils.BarcodeEncoder;
import com.tallelin.appid3774.utils.Delegate;
import com.tallelin.appid3774.utils.Pair;
import com.tallelin.appid3774.utils.Utils;
import com.tallelin.appid3774.utils.net.CloudClient;
import com.tallelin.appid3774.utils.views.FixedHeightImageView;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketFragment extends BaseFragment {
    public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
                    + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
                    + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");
    /**
     * Name of the preferences file that stores the form values, the code and the isFirstLaunch
     * flag.
     */
    private final String MODULE_NAME = "ticket";
    private final String MODULE_ENDPOINT = "/ticket";
    private String backgroundUrl;
    /**
     * Compared exactly with what the user types; if the parameter is missing it stays null, and
     * every non-empty PIN is then rejected.
     */
    private String pin;
    private String logoUrl;

    private RelativeLayout nameLayout;
    private EditText nameInput;
    private EditText surnameInput;
    private EditText emailInput;
    private EditText phoneInput;
    private Button send;
    private TextView nameText;
    private TextView codeText;

    private ImageView backgroundImage;
    private FixedHeightImageView ticketImage;
    private RelativeLayout cardLayout;

    private ImageView qrCodeImage;

    /**
     * Set from the server reply in onSendFormSuccess; showTicket reads the code from preferences
     * instead.
     */
    private String code;

    @Override
    protected void init(PaasModule m) {
        super.init(m);
        // All parameters are read in one try block, so an exception on one of them (for example, a
        // null value) also skips the ones after it.
        try {
            if (m.getParam("background_url") != null && !m.getParam("background_url").getValue().equals(""))
                backgroundUrl = m.getParam("background_url").getValue().toString();

            if (m.getParam("pin") != null)
                pin = m.getParam("pin").getValue().toString();

            if(m.getParam("background_url_header") != null)
                logoUrl = m.getParam("background_url_header").getValue().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = initViews(inflater);
        styleViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Defaults to true, so the form is shown until a submit succeeds and stores false.
        boolean isFirstLaunch = getSharedPreferences().getBoolean("isFirstLaunch", true);

        if (isFirstLaunch) {
            showForm();
        } else {
            showTicket();
        }
    }

    private View initViews(LayoutInflater inflater) {
        // API 11 and later uses the second layout; rotateNameLayout relies on view rotation, which
        // is only available from that level.
        ViewGroup rootView = (ViewGroup) inflater.inflate((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB ? R.layout.frag_ticket2 : R.layout.frag_ticket), null);
        // getPriBgColor must return a color string that Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        rootView.setBackgroundColor(Color.parseColor(getPriBgColor()));
        nameInput = (EditText) rootView.findViewById(R.id.name_input);
        surnameInput = (EditText) rootView.findViewById(R.id.surname_input);
        emailInput = (EditText) rootView.findViewById(R.id.email_input);
        phoneInput = (EditText) rootView.findViewById(R.id.phone_input);

        nameText = (TextView) rootView.findViewById(R.id.name_text);
        codeText = (TextView) rootView.findViewById(R.id.desc_text);
        send = (Button) rootView.findViewById(R.id.ok_button);
        backgroundImage = (ImageView) rootView.findViewById(R.id.background_image);
        ticketImage = (FixedHeightImageView) rootView.findViewById(R.id.loyalty_image);
        cardLayout = (RelativeLayout) rootView.findViewById(R.id.card_layout);
        nameLayout = (RelativeLayout) rootView.findViewById(R.id.name_layout);
        qrCodeImage = (ImageView) rootView.findViewById(R.id.ticket_qr);
        return rootView;
    }

    private void styleViews() {
        // Both gradient stops use the same color, so the button gets a flat fill with rounded
        // corners of 9 pixels.
        GradientDrawable sendnBg = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.parseColor(getPriFontColor()), Color.parseColor(getPriFontColor())});
        sendnBg.setCornerRadius(9.0f);
        send.setBackgroundDrawable(sendnBg);
        send.setTextColor(Color.WHITE);
        send.setShadowLayer(5, 2, 0, Color.BLACK);

        if (logoUrl != null && logoUrl.length() > 0) {
            Log.v("logoURL", "is: " + logoUrl);
            Utils.fetchImage(logoUrl, backgroundImage, false);
        } else backgroundImage.setImageResource(R.drawable.ticker_def);

        nameText.setTextColor(Color.parseColor(getPriFontColor()));
        codeText.setBackgroundColor(Color.TRANSPARENT);
        codeText.setTextColor(Color.parseColor(getPriFontColor()));
    }

    private void hideTicket() {
        // INVISIBLE keeps the card's space in the layout, so the form does not move when the card
        // appears.
        cardLayout.setVisibility(View.INVISIBLE);
    }

    private void showForm() {
        hideTicket();
        // Prefills from the "loyalty" preferences file, which is separate from the "ticket" file
        // used elsewhere here. The fields are filled only when that file holds an isFirstLaunch
        // key.
        SharedPreferences loayltySettings = getActivity().getSharedPreferences("loyalty", Context.MODE_PRIVATE);
        if (loayltySettings.contains("isFirstLaunch")) {
            nameInput.setText(loayltySettings.getString("name", ""));
            surnameInput.setText(loayltySettings.getString("surname", ""));
            emailInput.setText(loayltySettings.getString("email", ""));
            phoneInput.setText(loayltySettings.getString("phone", ""));
        }
        // The listener is set again on every resume that shows the form; each new one replaces the
        // last.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidForm()) {
                    showPinDialog();
                }
            }
        });
    }

    private void showPinDialog() {
        View dialogCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ticket_pin, null);
        final TextView pinInput = (TextView) dialogCustomView.findViewById(R.id.pin_input);
        AlertHelper helper = new AlertHelper(getActivity()).setCustomView(dialogCustomView)
                .setCancelable(false)
                .setTitle(R.string.pin_enter)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The first dialog is closed before any checks. A blank entry and a wrong PIN each
                // open a new error dialog, and the user must press send again.
                if(pinInput.getText().toString().trim().isEmpty()){
                    showErrorDialog(R.string.mandatory_pin);
                } else if(pinInput.getText().toString().equals(pin)){
                    sendForm();
                } else {
                    showErrorDialog(R.string.pin_invalid);
                }
            }
        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = helper.create();
        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

    private void sendForm() {
        AlertHelper helper = new AlertHelper(getActivity());
        helper.setCancelable(false)
                .enableAppViewerMode(false)
                .setTitle(R.string.loading)
                .setMessage(R.string.pleasewait);
        // The progress dialog stays open until one of the callbacks closes it.
        final Dialog dialog = helper.createProgress();
        if (dialog != null && !dialog.isShowing())
            dialog.show();
        CharArrayWriter writer = new CharArrayWriter();
        ArrayList<Pair<String, Object>> parameters = new ArrayList<Pair<String, Object>>();
        parameters.add(new Pair<String, Object>("name", nameInput.getText().toString()));
        parameters.add(new Pair<String, Object>("surname", surnameInput.getText().toString()));
        parameters.add(new Pair<String, Object>("phone", phoneInput.getText().toString()));
        parameters.add(new Pair<String, Object>("email", emailInput.getText().toString()));
        // Needs a loaded application; PaasApplication.get() supplies the id sent with the form.
        parameters.add(new Pair<String, Object>("app_id", PaasApplication.get().getId()));
        CloudClient.put(MODULE_ENDPOINT, parameters, writer, new Delegate() {
                    @Override
                    public void onSuccess(String requestUrl, Object result) {
                        Log.d("message", "" + result);
                        // The reply is handled before the progress dialog closes, so an error
                        // dialog from the reply shows while it is still open.
                        onSendFormSuccess(result.toString());
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(String requestUrl, Exception e) {
                        dialog.dismiss();
                        showErrorDialog(R.string.failure);
                    }
        });
    }

    private boolean isValidForm() {
        // 0 means no error, because Android resource IDs are never 0. Only the first failing check
        // is reported: for example, name "Ann" with a blank surname gives mandatory_surname. The
        // phone number is not checked.
        int test = 0;
        if (nameInput.getText().toString().trim().isEmpty())
            test = R.string.mandatory_name;
        else if (surnameInput.getText().toString().trim().isEmpty())
            test = R.string.mandatory_surname;
        else if (emailInput.getText().toString().trim().isEmpty())
            test = R.string.mandatory_mail;
        else if(!EMAIL_ADDRESS_PATTERN.matcher(emailInput.getText().toString()).matches())
            test = R.string.emailincorrect;

        if (test != 0) {
            showErrorDialog(test);
            return false;
        }

        return true;
    }

    private void showErrorDialog(int message) {
        AlertHelper builder = new AlertHelper(getActivity());

        builder.setCancelable(false)
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.setTitle(R.string.error).setMessage(message);

        Dialog dial = builder.create();

        if (dial != null)
            dial.show();
    }

    private void onSendFormSuccess(String result){
        code = null;
        try {
            JSONObject json = new JSONObject(result);
            // A missing "status" or "code" makes get throw JSONException, which ends in the
            // failure dialog. The code is read before the status is checked.
            String status = (String) json.get("status");
            code = (String) json.get("code");
            if (status.equalsIgnoreCase("ok")) {
                // commit writes the preferences right away. Clearing isFirstLaunch makes every
                // later onResume go straight to showTicket.
                getSharedPreferences().edit().putString("name", nameInput.getText().toString())
                        .putString("surname", surnameInput.getText().toString())
                        .putString("phone", phoneInput.getText().toString())
                        .putString("email", emailInput.getText().toString())
                        .putString("code", code)
                        .putBoolean("isFirstLaunch", false)
                        .commit();
                showTicket();
            } else
                showErrorDialog(R.string.failure);
            Log.d("status", "" + status);
        } catch (JSONException e) {
            e.printStackTrace();
            showErrorDialog(R.string.failure);
        }
    }

    private void hideForm() {
        // Hides the header image and the inputs only. The card that showTicket makes visible is a
        // separate layout.
        backgroundImage.setVisibility(View.INVISIBLE);
        nameInput.setVisibility(View.INVISIBLE);
        surnameInput.setVisibility(View.INVISIBLE);
        emailInput.setVisibility(View.INVISIBLE);
        phoneInput.setVisibility(View.INVISIBLE);
        send.setVisibility(View.INVISIBLE);
    }

    private void showTicket() {
        hideForm();

        // Sizes are 0 until the first layout pass, so the rotation waits until the image has a
        // width.
        ticketImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                // Ensure you call it only once :
                if (ticketImage.getWidth() != 0) {
                    // The listener is removed once it runs, so the name layout is turned only once
                    // per pass. API 16 renamed this method; older versions use the old name.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        ticketImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    else
                        ticketImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    rotateNameLayout();
                }
            }
        });

        loadTicketImage();
        SharedPreferences loayltySettings = getSharedPreferences();
        String name = loayltySettings.getString("name", "");
        String surname = loayltySettings.getString("surname","");
        String email = loayltySettings.getString("email","");
        String phone = loayltySettings.getString("phone","");
        String code = loayltySettings.getString("code","");
        nameText.setText(name + " " + surname);
        codeText.setText(code);
        showQR(String.format("Name:%1$s Surname:%2$s Email:%3$s Phone:%4$s Code:%5$s",name,surname,email,phone,code));
        cardLayout.setVisibility(View.VISIBLE);
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private void rotateNameLayout() {
        // A view shown again (a second resume) is already turned, with its sides swapped.
        if (nameLayout.getRotation() == -90)
            return;
        // The size is read before the rotation, then swapped into the layout params. The
        // translations move the rotated box back to where it started. For example, w=300 and h=100
        // give width 100, height 300, translationX 100 and translationY -100.
        int w = nameLayout.getWidth();
        int h = nameLayout.getHeight();
        nameLayout.setRotation(-90);
        ViewGroup.LayoutParams lp = nameLayout.getLayoutParams();
        lp.height = w;
        lp.width = h;
        // Integer division: an odd difference loses half a pixel, so w=301 and h=100 still shift
        // it by 100.
        nameLayout.setTranslationX((w - h) / 2);
        nameLayout.setTranslationY((h - w) / 2);
        nameLayout.requestLayout();
    }

    private SharedPreferences getSharedPreferences() {
        return getActivity().getSharedPreferences(MODULE_NAME, Context.MODE_PRIVATE);
    }

    private void loadTicketImage() {
        // GONE frees the header image's space for the ticket image.
        backgroundImage.setVisibility(View.GONE);
        if (backgroundUrl != null && !backgroundUrl.equals(""))
            Utils.fetchImage(backgroundUrl, ticketImage, false);
        else
            ticketImage.setImageResource(R.drawable.ticket);
    }

    private void showQR(String textToEncode) {
        // The size comes from a dimension resource in pixels, so the QR code is drawn square at
        // the right size for the screen density.
        int qrSize = getResources().getDimensionPixelSize(R.dimen.ticket_qr);

        Bitmap qrBitmap = BarcodeEncoder.encode(textToEncode, 0, qrSize, qrSize);

        // If encoding fails, the view keeps whatever image it had before.
        if (qrBitmap != null)
            qrCodeImage.setImageBitmap(qrBitmap);
    }
}
