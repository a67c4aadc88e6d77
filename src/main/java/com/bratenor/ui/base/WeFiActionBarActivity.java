/*
 * Base activity that tracks stopped screens, routes engine start-up failures to dialogs and drives
 * the EULA, start and quit flow. onStop records the activity in a static list, and onResume and
 * onDestroy remove it, so finishStoppedActivities can close every screen still in the background.
 * initFailed chooses a reaction from the failure reason: most reasons show a dialog whose buttons
 * end in quitApp, while a missing EULA acceptance opens the EULA screen. That screen's result
 * comes back through onActivityResult, which either calls startApp to launch the engine service or
 * calls quitApp. Lifecycle steps on create, post-create and resume pass any Throwable to the error
 * reporter instead of letting it escape.
 */
package com.bratenor.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.ui.base.dialog.LoaderDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class WeFiActionBarActivity
        extends WeFiBaseActionBarActivity
        implements AppController
{
    private static final int EULA_ACTIVITY = 1;
    /**
     * Shared by every instance of this class and its subclasses. It holds the activities that have
     * passed onStop and have not yet resumed or been destroyed.
     */
    private static List<Activity> s_stoppedWefiActivities = new ArrayList<Activity>();

    protected AlertDialog.Builder m_alertBuilder;

    /**
     * Finishes each listed activity but leaves the list as it is. Each entry is removed later,
     * when that activity's onDestroy runs.
     */
    public static void finishStoppedActivities(){
        LOG.i("WeFiActivity.finishStoppedActivities");
        for (Activity activity : s_stoppedWefiActivities) {
            activity.finish();
        }
    }

    public static void addWeFiStoppedActivity(Activity activity) {
        s_stoppedWefiActivities.add(activity);
    }
    public static void removeWeFiStoppedActivity(Activity activity) {
        s_stoppedWefiActivities.remove(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure during the parent's creation is reported and swallowed, so the activity
        // carries on even if super.onCreate did not finish.
        try {
            FlowLogger.i(DynamicClassName, ".onCreate started");
            super.onCreate(savedInstanceState);
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        try {
            super.onPostCreate(savedInstanceState);
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public void onResume() {
        try {
            LOG.d(DynamicClassName, ".onResume started");
            super.onResume();
            // Returning to the foreground removes this activity from the stopped list, so a later
            // finishStoppedActivities leaves it alone.
            removeWeFiStoppedActivity(this);

        } catch (Throwable t) {
            ErrorReportsMngr.errorReport(t);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        LOG.d(DynamicClassName, ".onPause started");
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Recorded before the parent's onStop runs. The matching removal happens in onResume or
        // onDestroy.
        addWeFiStoppedActivity(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        FlowLogger.i(DynamicClassName, ".onDestroy started");
        // Removing the entry on destroy keeps the static list from holding activities that have
        // already ended.
        removeWeFiStoppedActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // Reports a menu item as handled only once the GUI application singleton is initialized;
        // before that, every selection returns false.
        if (!GuiSingleWefiApp.getInstance().isInitialized()) {
            LOG.e(DynamicClassName, " - GuiSingleWefiApp.getInstance() not initialized");
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    public void initFailed(WeFiEventsInitFailedReason failedReason, final String failedDescription) {
        LOG.i("initFailed: failedReason=", failedReason, ", failedDescription=", failedDescription);

        // failedDescription means something different for each reason: a web address for
        // NOT_ALLOWED_BY_CARRIER and a package name for WEFI_ALREADY_INSTALLED. Reasons without
        // their own case do nothing.
        switch (failedReason) {
            case NOT_ACCEPTED_EULA:
                boolean showExtendedEULA = GuiPrefs.getInstance().getEULAExtendedAgreement();
                openEula(true, showExtendedEULA);
                break;
            case NOT_ALLOWED_BY_CARRIER:
                m_alertBuilder = new AlertDialog.Builder(this);
                m_alertBuilder.setTitle(R.string.carrierDialogTitle);

                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.carrier_dialog, null);

                final Button button = (Button) view.findViewById(R.id.carrier_dialog_button);
                button.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        // The carrier button opens failedDescription in a viewer and then finishes
                        // this activity. Unlike the other dialogs, it does not go through quitApp.
                        String url = failedDescription;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                        finish();
                    }
                });

                m_alertBuilder.setView(view);

                // This is the only failure dialog the user can dismiss with back, which leaves the
                // activity open.
                m_alertBuilder.setCancelable(true);
                m_alertBuilder.setIcon(android.R.drawable.ic_dialog_info);
                AlertDialog carrierDlg = m_alertBuilder.create();
                carrierDlg.show();
                break;

            case WEFI_ALREADY_INSTALLED:
                // Cannot be cancelled, so the user must pick a button. Both buttons end in
                // quitApp, and the positive one first asks the system to uninstall the other app.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.anotherWefiAppRunning)
                        .setPositiveButton(R.string.dialogUninstallApp, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The package name is turned into a "package:" URI, which is the
                                // form ACTION_DELETE expects. When the description is null, the
                                // uninstall step is skipped and the app just quits.
                                final String otherApp = failedDescription;
                                if (otherApp != null) {
                                    Intent i = new Intent(Intent.ACTION_DELETE);
                                    i.setData(Uri.parse("package:" + otherApp));
                                    startActivity(i);
                                }
                                quitApp();
                            }
                        })
                        .setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                quitApp();
                            }
                        })
                        .setCancelable(false)
                        .show();
                break;

            case INVALID_KEY:
                // The key, binding and dormant-mode failures share one pattern: a dialog that
                // cannot be cancelled, with one OK button that quits the app.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.initFailedInvalidKey)
                        .setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                quitApp();
                            }
                        })
                        .setCancelable(false)
                        .show();
                break;

            case KEY_EXPIRED:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.initFailedKeyExpired)
                        .setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                quitApp();
                            }
                        })
                        .setCancelable(false)
                        .show();
                break;

            case KEY_LEVEL_TOO_LOW:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.initFailedKeyLevelTooLow)
                        .setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                quitApp();
                            }
                        })
                        .setCancelable(false)
                        .show();
                break;

            case BINDING_FAILED:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.initFailedBindingFailed)
                        .setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                quitApp();
                            }
                        })
                        .setCancelable(false)
                        .show();
                break;

            case STAY_IN_DORMANT_MODE:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.initFailedDormantMode)
                        .setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                quitApp();
                            }
                        })
                        .setCancelable(false)
                        .show();
                break;

            default:
                break;
        }

    }

    protected void onCreateLogic() {
        FlowLogger.i(DynamicClassName, ".onCreateLogic started");

        // Closes the waiting dialog that startApp opened once creation logic runs.
        LoaderDialog.dismissWaitingDialog();
    }

    /**
     * The two booleans travel as extras to the EULA screen, and request code EULA_ACTIVITY ties
     * its result back to onActivityResult. If the screen cannot be launched, this activity
     * finishes.
     */
    private void openEula(boolean acceptRequired, boolean showExtendedEULA){
        try {
            Intent eulaIntent = new Intent(this, WeFiEulaActivity.class);
            eulaIntent.putExtra("acceptRequiredExtraKey", acceptRequired);
            eulaIntent.putExtra("showExtendedEula", showExtendedEULA);
            startActivityForResult(eulaIntent, EULA_ACTIVITY);
        } catch (Throwable t) {
            LOG.i("ERROR! Could not open EULA, finishing. Stack: ", Log.getStackTraceString(t));
            finish();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the EULA request is handled. Acceptance starts the app and cancellation quits it,
        // while any other result code is ignored.
        if (requestCode == EULA_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                startApp();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                quitApp();
            }
        }
    }

    public void startApp() {
        LOG.i("WeFiActivity.startApp started, forcing onResume");
        // Shows a waiting dialog until onCreateLogic dismisses it. It then starts the engine
        // service with the application context and registers this activity with the GUI events
        // handler.
        LoaderDialog.showWaitingDialog(this);

        SingleWeFiApp.startEngineService(true, this.getApplicationContext());
        GuiSingleWefiApp.getInstance().getGuiEventsHandler().registerActivity(this);
    }

    public void quitApp() {
        LOG.d("Calling quitWefi");
        // The engine is told to quit only when the GUI singleton is initialized. The quit-button
        // flag is set before the quit command is sent.
        if (GuiSingleWefiApp.getInstance().isInitialized()) {
            GuiSingleWefiApp.settingChanger().setQuitButtonWasPressed(true);
            GuiSingleWefiApp.getInstance().cmds().quitWeFi();
        }
        // Closes background screens through WeFiActivity's static method before this activity
        // finishes itself.
        WeFiActivity.finishStoppedActivities();
        LOG.i("WeFiActivity quitApp finished - finishing self");
        finish();
    }
}
