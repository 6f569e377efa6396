/*
 * Shows app dialogs through one shared instance with two slots, one for loading and progress
 * dialogs and one for all others. Each create method first calls releaseDialog(), which dismisses
 * and clears both slots. It then builds a Dialog from a method-specific int and an optional click
 * callback, fills in the title, message, icon and button labels, and shows it. Every create method
 * except createHProgressBarDialog shows the dialog with FLAG_NOT_FOCUSABLE set, copies the
 * activity's system UI visibility onto it, then clears the flag, so mContext must be an Activity.
 * The progress setters and release methods then act on whichever slot is filled.
 */
package com.lib.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.lib.global.LOGS;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.ixderia.gnet.R;

public class CustomDialog implements DialogID {
    /**
     * Loading slot, filled by createLoading and createHProgressBarDialog. setProgressBar and
     * setProgressBarMax act only on this one, and it is set back to null whenever its dialog is
     * released.
     */
    Dialog mloadingDialog;
    /**
     * General slot for every other dialog; setProgress updates this one, not the loading slot.
     */
    Dialog mCustomDialog;
    /**
     * volatile so that the double-checked lock in getInstance(Context) hands other threads a fully
     * built object.
     */
    private static volatile CustomDialog uniqueInstance = null;

    /**
     * Creates the shared instance on the first call only. Later calls ignore the argument and
     * return the existing object, so moving to another activity has to go through setContext.
     */
    public static CustomDialog getInstance(Context mContext) {
        if (uniqueInstance == null) {
            synchronized (CustomDialog.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new CustomDialog(mContext);
                }
            }
        }

        return uniqueInstance;
    }

    /**
     * Returns the shared instance, or null if getInstance(Context) has not run yet; it never
     * creates one.
     */
    public static CustomDialog getInstance () {
        CustomDialog ref = null;
        if (uniqueInstance != null) {
            ref = uniqueInstance;
        }
        return ref;
    }

    /**
     * Used for string lookups, for the Activity cast when copying system UI visibility, and as the
     * dialog context in most create methods.
     */
    private Context mContext;

    /**
     * Changes the context for dialogs built after this call; dialogs already shown are not
     * touched.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Public, so callers can also build instances apart from the shared one, each with its own two
     * slots.
     */
    public CustomDialog(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * One-button dialog with no icon; title and message are applied only when non-null.
     */
    public void createNotifyDialog (String title, String msg, Dialog.onClickCustomButton clickCustomButton) {
        try {
            // Clearing both slots first means a notify dialog replaces any loading or other dialog
            // this object is showing.
            releaseDialog();

            // Normally true after releaseDialog(). It is false only when a dismiss inside
            // releaseDialog threw and left this field set, and then no new dialog is shown.
            if (mCustomDialog == null) {
                mCustomDialog = new Dialog(mContext, 0, clickCustomButton);
                if (title != null) {
                    mCustomDialog.setTitle(title);
                }
                if (msg != null) {
                    mCustomDialog.setMsg(msg);
                }
                // Builds matching OEM_IROAD get the yes label here while the OK dialogs use
                // popup_btn_ok; all other builds use popup_ok_btn_2.
                if (OEM.getOEM() == OEMID.OEM_IROAD) {
                    mCustomDialog.setBtnOk(mContext.getString(R.string.popup_btn_yes));
                } else {
                    mCustomDialog.setBtnOk(mContext.getString(R.string.popup_ok_btn_2));
                }
                mCustomDialog.setCancelable(false);
                // Show unfocusable first so the dialog takes over the activity's system UI visibility
                mCustomDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                mCustomDialog.show();
                // The cast requires mContext to be an Activity; otherwise a ClassCastException is
                // thrown after show() and the catch below only prints it.
                mCustomDialog.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) mContext).getWindow().getDecorView().getSystemUiVisibility());
                // Clearing the flag after the visibility copy lets the shown dialog take input
                // focus again.
                mCustomDialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the progress bar of the general slot, not the loading slot. It is ignored when no
     * general dialog exists, and any exception is printed instead of thrown.
     */
    public void setProgress (int progress) {
        try {
            if (mCustomDialog != null)
                mCustomDialog.setProgressBar(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as createNotifyDialog but with int 1, an info icon and the OK label, with the
     * click callback passed through.
     */
    public void createOkDialog(String title, String msg, Dialog.onClickCustomButton clickCustomButton) {
        try {
            releaseDialog();

            if (mCustomDialog == null) {
                mCustomDialog = new Dialog(mContext, 1, clickCustomButton);
                if (title != null) {
                    mCustomDialog.setTitle(title);
                }
                if (msg != null) {
                    mCustomDialog.setMsg(msg);
                }
                mCustomDialog.setImg(R.mipmap.icon_info);
                if (OEM.getOEM() == OEMID.OEM_IROAD) {
                    mCustomDialog.setBtnOk(mContext.getString(R.string.popup_btn_ok));
                } else {
                    mCustomDialog.setBtnOk(mContext.getString(R.string.popup_ok_btn_2));
                }
                mCustomDialog.setCancelable(false);
                mCustomDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                mCustomDialog.show();
                mCustomDialog.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) mContext).getWindow().getDecorView().getSystemUiVisibility());
                mCustomDialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the Dialog on the given context, but the labels and the system UI copy still use
     * mContext, so mContext must also be set and be an Activity. No callback and no icon.
     */
    public void createOkDialog(Context context, String title, String msg) {
        try {
            releaseDialog();

            if (mCustomDialog == null) {
                mCustomDialog = new Dialog(context, 1, null);
                if (title != null) {
                    mCustomDialog.setTitle(title);
                }
                if (msg != null) {
                    mCustomDialog.setMsg(msg);
                }
                if (OEM.getOEM() == OEMID.OEM_IROAD) {
                    mCustomDialog.setBtnOk(mContext.getString(R.string.popup_btn_ok));
                } else {
                    mCustomDialog.setBtnOk(mContext.getString(R.string.popup_ok_btn_2));
                }
                mCustomDialog.setCancelable(false);
                mCustomDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                mCustomDialog.show();
                mCustomDialog.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) mContext).getWindow().getDecorView().getSystemUiVisibility());
                mCustomDialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as the callback variant but with a null callback and no icon, built on mContext.
     */
    public void createOkDialog(String title, String msg) {
        try {
            releaseDialog();

            if (mCustomDialog == null) {
                mCustomDialog = new Dialog(mContext, 1, null);
                if (title != null) {
                    mCustomDialog.setTitle(title);
                }
                if (msg != null) {
                    mCustomDialog.setMsg(msg);
                }
                if (OEM.getOEM() == OEMID.OEM_IROAD) {
                    mCustomDialog.setBtnOk(mContext.getString(R.string.popup_btn_ok));
                } else {
                    mCustomDialog.setBtnOk(mContext.getString(R.string.popup_ok_btn_2));
                }
                mCustomDialog.setCancelable(false);
                mCustomDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                mCustomDialog.show();
                mCustomDialog.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) mContext).getWindow().getDecorView().getSystemUiVisibility());
                mCustomDialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loading-slot dialog that shows the message as given. Unlike createLoading, it does not
     * toggle FLAG_NOT_FOCUSABLE or copy system UI visibility.
     */
    public void createHProgressBarDialog(String msg) {
        try {
            releaseDialog();

            if (mloadingDialog == null) {
                LOGS.d("syd", "mloadingDialog show");
                mloadingDialog = new Dialog(mContext, 3, null);
                mloadingDialog.setMsg(msg);
                mloadingDialog.setCancelable(false);
                // The max is applied before progress is reset to 0; later updates go through
                // setProgressBar on the loading slot.
                mloadingDialog.setProgressBarMax();
                mloadingDialog.setProgressBar(0);
                mloadingDialog.show();
            }
        } catch (Exception e) {
            LOGS.d("syd", "mloadingDialog exception");
            e.printStackTrace();
        }
    }

    /**
     * Two-button dialog whose labels come from the caller, plus a link view that opens a store
     * listing.
     */
    public void createOkCancelDialogLinked(String title, String msg, String okmsg, String cancelmsg, Dialog.onClickCustomButton clickCustomButton) {
        try {
            releaseDialog();

            if (mCustomDialog == null) {
                mCustomDialog = new Dialog(mContext, 9, clickCustomButton);
                if (title != null) {
                    mCustomDialog.setTitle(title);
                }
                if (msg != null) {
                    mCustomDialog.setMsg(msg);
                }
                mCustomDialog.setImg(R.mipmap.icon_info);
                mCustomDialog.setBtnCancel(cancelmsg);
                mCustomDialog.setBtnOk(okmsg);
                mCustomDialog.setCancelable(false);
                // The link text is a fixed app name followed by the localized download string.
                mCustomDialog.setUrl("MX Player " + mContext.getString(R.string.playbacklist_download));
                mCustomDialog.getUrl().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // startActivity throws ActivityNotFoundException when no installed app
                            // handles the market: scheme. It is swallowed, so tapping the link
                            // then does nothing.
                            mContext.startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
                        } catch (ActivityNotFoundException ex) {
                        }
                    }
                });
                mCustomDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                mCustomDialog.show();
                mCustomDialog.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) mContext).getWindow().getDecorView().getSystemUiVisibility());
                mCustomDialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Two-button dialog with an info icon. Labels come from string resources chosen by OEM: no and
     * ok for OEM_IROAD builds, cancel and ok otherwise.
     */
    public void createOkCancelDialog(String title, String msg, Dialog.onClickCustomButton clickCustomButton) {
        try {
            releaseDialog();

            if (mCustomDialog == null) {
                mCustomDialog = new Dialog(mContext, 2, clickCustomButton);
                if (title != null) {
                    mCustomDialog.setTitle(title);
                }
                if (msg != null) {
                    mCustomDialog.setMsg(msg);
                }
                mCustomDialog.setImg(R.mipmap.icon_info);
                if (OEM.getOEM() == OEMID.OEM_IROAD) {
                    mCustomDialog.setBtnCancel(mContext.getString(R.string.popup_btn_no));
                    mCustomDialog.setBtnOk(mContext.getString(R.string.popup_btn_ok));
                } else {
                    mCustomDialog.setBtnCancel(mContext.getString(R.string.popup_cancel_btn));
                    mCustomDialog.setBtnOk(mContext.getString(R.string.popup_ok_btn));
                }
                mCustomDialog.setCancelable(false);
                mCustomDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                mCustomDialog.show();
                mCustomDialog.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) mContext).getWindow().getDecorView().getSystemUiVisibility());
                mCustomDialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same int 2 as createOkCancelDialog but with caller labels, a video icon and a
     * custom OK colour. It is built on the given context, while the system UI copy still casts
     * mContext.
     */
    public void createSwitchDialog(Context context, String title, String msg, String cancel, String confirm, Dialog.onClickCustomButton clickCustomButton) {
        try {
            releaseDialog();

            if (mCustomDialog == null) {
                mCustomDialog = new Dialog(context, 2, clickCustomButton);
                if (title != null) {
                    mCustomDialog.setTitle(title);
                }
                if (msg != null) {
                    mCustomDialog.setMsg(msg);
                }
                mCustomDialog.setImg(R.mipmap.ic_bot_video);
                mCustomDialog.setBtnCancel(cancel);
                mCustomDialog.setBtnOk(confirm);
                mCustomDialog.setBtnOkColor(34,37,39);
                mCustomDialog.setCancelable(false);
                mCustomDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                mCustomDialog.show();
                mCustomDialog.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) mContext).getWindow().getDecorView().getSystemUiVisibility());
                mCustomDialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Three-button dialog whose confrim, cancel and bottom labels all come from the caller; it is
     * built on the given context and uses int 13.
     */
    public void createChoiceDialog(Context context, String title, String msg, String confrim, String cancel, String bottom, Dialog.onClickCustomButton clickCustomButton) {
        try {
            releaseDialog();

            if (mCustomDialog == null) {
                mCustomDialog = new Dialog(context, 13, clickCustomButton);
                if (title != null) {
                    mCustomDialog.setTitle(title);
                }
                if (msg != null) {
                    mCustomDialog.setMsg(msg);
                }
                mCustomDialog.setImg(R.mipmap.ic_bot_video);
                mCustomDialog.setBtnOk(confrim);
                mCustomDialog.setBtnCancel(cancel);
                mCustomDialog.setBtnBottom(bottom);
                mCustomDialog.setCancelable(false);
                mCustomDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                mCustomDialog.show();
                mCustomDialog.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) mContext).getWindow().getDecorView().getSystemUiVisibility());
                mCustomDialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only RuntimeException is caught. A bad cast after show() is logged, and the dialog's
     * FLAG_NOT_FOCUSABLE is cleared so it does not stay unfocusable.
     */
    public void createLoading() {
        try {
            releaseDialog();

            if (mloadingDialog == null) {
                mloadingDialog = new Dialog(mContext, 4, null);
                // The message is always the localized loading string; use createLoading(String)
                // for custom text.
                mloadingDialog.setMsg(mContext.getString(R.string.popup_loading));
                mloadingDialog.setCancelable(false);
                mloadingDialog.setProgressBarMax();
                // Progress starts at 0, and callers advance it with setProgressBar.
                mloadingDialog.setProgressBar(0);
                mloadingDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                mloadingDialog.show();
                mloadingDialog.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) mContext).getWindow().getDecorView().getSystemUiVisibility());
                mloadingDialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            if (mloadingDialog != null) {
                mloadingDialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    /**
     * Same as createLoading() but shows title as the message, falling back to the loading string
     * when title is null.
     */
    public void createLoading(String title) {
        try {
            releaseDialog();

            if (mloadingDialog == null) {
                mloadingDialog = new Dialog(mContext, 4, null);
                if (title == null) {
                    mloadingDialog.setMsg(mContext.getString(R.string.popup_loading));
                } else {
                    mloadingDialog.setMsg(title);
                }
                mloadingDialog.setCancelable(false);
                mloadingDialog.setProgressBarMax();
                mloadingDialog.setProgressBar(0);
                mloadingDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                mloadingDialog.show();
                mloadingDialog.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) mContext).getWindow().getDecorView().getSystemUiVisibility());
                mloadingDialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            // If the Activity cast fails after show(), the dialog would stay unfocusable, so the
            // flag is cleared here as well.
            if (mloadingDialog != null) {
                mloadingDialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    /**
     * Dismisses only the loading slot and leaves any general dialog up; does nothing when the slot
     * is empty.
     */
    public void releaseLoading() {
        try {
            if (mloadingDialog != null) {
                mloadingDialog.dismiss();
                mloadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses both slots after time milliseconds on the main thread. The runnable reads the
     * fields when it runs, so a dialog created in the meantime is dismissed too: calling
     * releaseDialog(500) and then createLoading() 100 ms later closes that new loading dialog at
     * 500 ms.
     */
    public void releaseDialog(int time) {
        LOGS.d("WIFI_CONNECT", "RELASE DIALOG");
        try {
            // The main looper makes dismiss run on the UI thread even when the caller is on a
            // background thread.
            Handler handler = new Handler(Looper.getMainLooper());
            // Exceptions thrown inside run() are not covered by the catch below, which only guards
            // the scheduling.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mloadingDialog != null) {
                        mloadingDialog.dismiss();
                        mloadingDialog = null;
                    }
                    if (mCustomDialog != null) {
                        mCustomDialog.dismiss();
                        mCustomDialog = null;
                    }
                }
            }, time);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases both slots immediately, loading first; every create method calls it before
     * building. A throwing dismiss skips the rest of the try, leaving that field set, and when the
     * loading dismiss throws the general slot is left set as well.
     */
    public void releaseDialog() {
        try {
            if (mloadingDialog != null) {
                mloadingDialog.dismiss();
                // Nulling the field after dismiss is what lets the null checks in the create
                // methods pass.
                mloadingDialog = null;
            }
            if (mCustomDialog != null) {
                mCustomDialog.dismiss();
                mCustomDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only on the loading slot and does nothing when it is empty; unlike setProgress it has
     * no try/catch.
     */
    public void setProgressBarMax() {
        if (mloadingDialog != null)
            mloadingDialog.setProgressBarMax();
    }

    /**
     * Sets progress on the loading slot; a general dialog's bar is updated through setProgress
     * instead.
     */
    public void setProgressBar(int i) {
        if (mloadingDialog != null)
            mloadingDialog.setProgressBar(i);
    }
}
