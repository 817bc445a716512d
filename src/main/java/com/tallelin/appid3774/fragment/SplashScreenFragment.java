/*
 * Shows a splash screen and then moves to the right next screen, in one of two modes chosen by a
 * string resource. In viewer mode it may ask for push registration, waits four seconds and opens
 * the application list. Otherwise it downloads the app configuration, writes it to a cache file
 * and parses it. It then replaces the stored application, modules and parameters, and opens either
 * a tab or a menu activity. When the download fails, the app still opens if an application is
 * already stored; if none is stored, an error dialog ends the activity.
 */
package com.tallelin.appid3774.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.activities.AppListActivity;
import com.tallelin.appid3774.activities.FragMenuActivity;
import com.tallelin.appid3774.activities.FragTabActivity;
import com.tallelin.appid3774.entities.ModuleParam;
import com.tallelin.appid3774.entities.PaasApplication;
import com.tallelin.appid3774.entities.PaasModule;
import com.tallelin.appid3774.utils.AlertHelper;
import com.tallelin.appid3774.utils.Delegate;
import com.tallelin.appid3774.utils.Utils;
import com.tallelin.appid3774.utils.net.CloudClient;
import com.tallelin.appid3774.utils.xml.XMLHelper;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenFragment extends BaseFragment {
    /**
     * App name taken in init; stays null when no application was set, so onStart then leaves the
     * label text unchanged.
     */
    private String splashText;
    /**
     * Inflated in onCreateView and used in onStart, so onStart relies on the view already
     * existing.
     */
    private ViewGroup rootView;

    @Override
    protected void init(PaasModule m) {
        super.init(m);
        // Without a current application the splash text is not loaded.
        if(getApplication() != null) {
            splashText = Utils.getContext().getString(R.string.app_name);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_splash, null);
        // The color is applied only when one is set; an empty string would make Color.parseColor
        // throw.
        if (getPriBgColor() != null && !getPriBgColor().equals("")) {
            rootView.setBackgroundColor(Color.parseColor(getPriBgColor()));
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The resource holds the text "true" or another value, compared without case; it picks
        // viewer mode or the normal configuration download.
        if(getString(R.string.appviewer).equalsIgnoreCase("true")) {
            rootView.setBackgroundResource(R.drawable.splashbg);
            ((TextView)rootView.findViewById(R.id.splash_text_label)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.neosono_logo, 0);
            rootView.findViewById(R.id.viewer_splash_img).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.splash_img).setVisibility(View.GONE);
            // When this flag is "true", push registration is skipped entirely.
            if(getString(R.string.seeketing_app_id).equalsIgnoreCase("true")) {

            } else {
                SharedPreferences settings = Utils.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
                //Recupero il valore del SharedPreferences isPushEnabled che indica se l'ID Push Notification è stato già registrato in precedenza
                boolean isPushActive = settings.getBoolean("isPushEnabled", false);
                boolean isFirstLaunch = settings.getBoolean("isFirstLaunch", true);
                // Registration is sent only once: on first launch and only while no push ID is
                // marked as registered. With isPushEnabled=false and isFirstLaunch missing
                // (default true), the request is sent.
                if(!isPushActive && isFirstLaunch) {
                    // Legacy C2DM registration: the "app" extra is a PendingIntent that identifies
                    // this app, and "sender" is the sender ID that messages will come from.
                    Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
                    registrationIntent.setPackage("com.google.android.gsf");
                    registrationIntent.putExtra("app", PendingIntent.getBroadcast(Utils.getContext(), 0, new Intent(), 0));
                    registrationIntent.putExtra("sender", Utils.getContext().getString(R.string.c2dm_sender_id));
                    Utils.getContext().startService(registrationIntent);
                }
            }

            // Ticks every 1000 ms, which nothing uses; onFinish runs once after 4000 ms.
            new CountDownTimer(4000, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    Activity a = getActivity();
                    // The activity may be gone by the time the timer fires, for example after
                    // rotation or back navigation; then nothing is started.
                    if(a != null) {
                        Intent i = new Intent(getActivity(), AppListActivity.class);
                        startActivity(i);
                        a.finish();
                    }
                }
            }.start();
        } else {
            rootView.findViewById(R.id.viewer_splash_img).setVisibility(View.GONE);
            rootView.findViewById(R.id.splash_img).setVisibility(View.VISIBLE);
            if (splashText != null) {
                ((TextView) rootView.findViewById(R.id.splash_text_label)).setText(splashText);
            }
            // The text is set and then hidden at once, so the label does not show in this mode.
            rootView.findViewById(R.id.splash_text_label).setVisibility(View.GONE);
            // Credentials must be set before the CloudClient.get call below.
            CloudClient.init(getString(R.string.cloud_user), getString(R.string.cloud_password));
            // The file is removed and created again empty, so an old configuration never stays
            // behind when a new one is not written.
            File f = new File(Utils.getContext().getCacheDir().toString(), "conf.xml");
            if (f.exists())
                f.delete();

            try {
                f.createNewFile();
                final CharArrayWriter writer = new CharArrayWriter();
                // The writer is shared by both callbacks below, and each of them closes it: in the
                // finally block or in onError.
                final FileWriter fw = new FileWriter(f);

                // The app_id resource must be a decimal integer; Integer.parseInt throws
                // NumberFormatException otherwise, and only IOException is caught here. For
                // example, "42" gives /applications/42/config.
                CloudClient.get("/applications/" + Integer.parseInt(Utils.getContext().getString(R.string.app_id)) + "/config", null, writer, new Delegate() {
                    @Override
                    public void onSuccess(String requestUrl, Object result) {
                        try {
                            JSONObject res = new JSONObject(result.toString());
                            // Expects a JSON body with a "status" field. A missing field throws
                            // JSONException, which is logged, and the code then falls through to
                            // the start-or-error logic below.
                            if (res.getString("status").equals("ok")) {
                                if(getString(R.string.seeketing_app_id).equalsIgnoreCase("true")) {

                                } else {
                                    SharedPreferences settings = Utils.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
                                    //Recupero il valore del SharedPreferences isPushEnabled che indica se l'ID Push Notification è stato già registrato in precedenza
                                    boolean isPushActive = settings.getBoolean("isPushEnabled", false);
                                    boolean isFirstLaunch = settings.getBoolean("isFirstLaunch", true);
                                    if(!isPushActive && isFirstLaunch) {
                                        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
                                        registrationIntent.setPackage("com.google.android.gsf");
                                        registrationIntent.putExtra("app", PendingIntent.getBroadcast(Utils.getContext(), 0, new Intent(), 0));
                                        registrationIntent.putExtra("sender", Utils.getContext().getString(R.string.c2dm_sender_id));
                                        Utils.getContext().startService(registrationIntent);
                                    }
                                    //qui scrivo il file di configurazione solo se non sto rodando un'app seeketing
                                    fw.write(res.getString("config"));
                                }
                                fw.close();
                                // The configuration is parsed from the JSON string, not read back
                                // from the file.
                                PaasApplication tmpApp = XMLHelper.parseConfig(res.getString("config"));

                                // The stored data is replaced only when the parse gives at least
                                // one module. Otherwise the earlier data is kept, and
                                // PaasApplication.get() below may still return it.
                                if (tmpApp != null && tmpApp.getModules() != null && tmpApp.getModules().size() > 0) {
                                    // All three stores are emptied before new rows go in, so
                                    // modules and parameters from an older configuration do not
                                    // remain.
                                    PaasApplication.flush();
                                    PaasModule.flush();
                                    ModuleParam.flush();

                                    ArrayList<PaasModule> tmpMods = tmpApp.getModules();
                                    ArrayList<ModuleParam> tmpParams = new ArrayList<ModuleParam>();

                                    // The new row ID is needed before the modules, because each
                                    // module is linked to it.
                                    int appid = PaasApplication.persist(tmpApp);

                                    for (PaasModule mod : tmpMods) {
                                        mod.setAppId(appid);
                                        int moduleId = PaasModule.persist(mod);

                                        // Parameters are collected with the ID of their module and
                                        // saved in one batch. For example, two modules with 3 and
                                        // 2 parameters give 5 rows in bulkPersist.
                                        for (ModuleParam param : mod.getAllParams()) {
                                            param.setModuleId(moduleId);
                                            tmpParams.add(param);
                                        }
                                    }

                                    ModuleParam.bulkPersist(tmpParams);
                                }

                                // This runs even when the stores were not replaced, so the shared
                                // application becomes whatever is stored.
                                BaseFragment.setApplication(PaasApplication.get());
                            } else {
                                // A status other than "ok" shows the server's "error" text.
                                // Closing the dialog finishes the activity.
                                Activity a = getActivity();
                                Utils.clearCart();
                                AlertHelper builder = new AlertHelper(a);

                                builder.setTitle(R.string.error)
                                        .enableAppViewerMode(true)
                                        .setCancelable(false)
                                        .setMessage(res.getString("error"))
                                        .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                getActivity().finish();
                                            }
                                        });

                                Dialog dial = builder.create();

                                if(dial != null)
                                    dial.show();

                                // Stops here so the navigation below does not run. The finally
                                // block still closes the file writer.
                                return;
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } finally {
                            Utils.close(fw);
                        }

                        Activity a = getActivity();
                        Utils.clearCart();

                        // The next activity needs a stored application. The layout value "tabbar"
                        // selects tabs, and any other value selects the menu.
                        if (a != null && PaasApplication.get() != null) {
                            if (BaseFragment.getApplication().getLayout().equals("tabbar"))
                                a.startActivity(new Intent(a, FragTabActivity.class));
                            else
                                a.startActivity(new Intent(a, FragMenuActivity.class));

                            a.finish();
                        } else if (a != null) {
                            // No application could be loaded, so the app cannot continue, and Exit
                            // closes the activity.
                            AlertHelper builder = new AlertHelper(a);
                            builder.setTitle(R.string.error)
                                    .setCancelable(false)
                                    .setMessage(R.string.unabletosync)
                                    .setNeutralButton(R.string.exit, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            getActivity().finish();
                                        }
                                    });

                            Dialog dial = builder.create();

                            if(dial != null)
                                dial.show();
                        }
                    }

                    @Override
                    public void onError(String requestUrl, Exception e) {
                        e.printStackTrace();
                        Utils.close(fw);
                        Activity a = getActivity();
                        Utils.clearCart();

                        if (a != null && PaasApplication.get() != null) {
                            if (BaseFragment.getApplication().getLayout().equals("tabbar"))
                                a.startActivity(new Intent(a, FragTabActivity.class));
                            else
                                a.startActivity(new Intent(a, FragMenuActivity.class));

                            a.finish();
                        } else if (a != null) {
                            AlertHelper builder = new AlertHelper(a);
                            builder.setTitle(R.string.error)
                                    .setCancelable(false)
                                    .setMessage(e.getMessage())
                                    .setNeutralButton(R.string.exit, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            getActivity().finish();
                                        }
                                    });

                            Dialog dial = builder.create();

                            if(dial != null)
                                dial.show();
                        }
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
