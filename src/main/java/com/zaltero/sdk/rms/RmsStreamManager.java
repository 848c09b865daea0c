/*
 * Connects a PDFViewCtrl to a lazily created ProtectionManager for rights-managed PDF buffers and
 * files. A caller opens a stream with beginEncryption, which fills an AuthResult and returns an
 * integer key. The caller then passes that key to encryptStream or decryptStream for each buffer
 * and releases it with endStream; each key maps to a UserPolicy in a SparseArray. File-level work
 * goes through processFile and processFileWithKey with a Callback2. Engine results drive a tagged
 * progress dialog and main-thread toasts, and cache files live in a pfile folder under the app
 * cache directory.
 */
package com.zaltero.sdk.rms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltero.sdk.PDFViewCtrl;
import com.microsoft.aad.adal.Logger;
import com.microsoft.rightsmanagement.UserPolicy;
import com.microsoft.rightsmanagement.exceptions.internal.CryptoException;
import com.microsoft.rightsmanagement.policies.InternalUserPolicy;
import com.microsoft.rightsmanagement.streams.crypto.CryptoProviderFactory;
import com.microsoft.rightsmanagement.streams.crypto.interfaces.ICryptoProviderFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class RmsStreamManager {
    private PDFViewCtrl pdfViewCtrl;
    private Context context;
    private RmsManager config;

    private SparseArray<UserPolicy> policies;
    /**
     * Static, so every instance shares it. nextStreamKey raises it to make each key, and endStream
     * lowers it to report what remains: open keys 1 and 2, end one, and the result is 1.
     */
    private static int streamKeyCount = 0;

    private ProtectionManager engine;

    private DialogFragment progressDialog;

    /**
     * Attached to each dialog created by showProgress; cancelling that dialog cancels the engine's
     * pending work.
     */
    private ProgressDialogFragment.CancelListener cancelListener = new ProgressDialogFragment.CancelListener() {
        @Override
        public void onCancel2(DialogInterface dialog) {
            getEngine().cancelPending();
        }
    };

    private ProtectionManager.ResultListener engineListener;

    // Forwards activity results to the policy helper and the engine.
    private PDFViewCtrl.IActivityResultListener activityResultListener = new PDFViewCtrl.IActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Helper failures are caught and printed so that the engine dispatch below still runs
            // for every result.
            try {
                PolicyHelper helper = getEngine().getPolicyHelper();
                if (helper.getActivityResultListener() != null) {
                    helper.getActivityResultListener().onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ProtectionManager.dispatchActivityResult(requestCode, resultCode, data);
        }
    };

    private Toast toast;
    // Message codes: 3841 creates the toast, 3842 shows it, 3843 cancels it.
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler runs on the main looper, so the toast is created, shown and cancelled on
            // the UI thread whichever thread posts the message.
            if (msg.what == 3841) {
                toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
            } else if (msg.what == 3842) {
                if (toast == null) {
                    return;
                }
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                Object messageObj = data.get("message");
                if (messageObj == null) {
                    return;
                }
                try {
                    // An Integer is taken as a string resource id and a CharSequence as literal
                    // text. An unknown id throws NotFoundException, which is printed, and the old
                    // text is kept.
                    if (messageObj instanceof Integer) {
                        toast.setText(Integer.class.cast(messageObj).intValue());
                    } else if (messageObj instanceof CharSequence) {
                        toast.setText(CharSequence.class.cast(messageObj));
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                // A missing mode defaults to LENGTH_LONG. Mode 2 shows the toast long and reposts
                // a copy of this message every 3000 ms, so it reappears until a 3843 message, or a
                // show with another mode, removes the pending repeat.
                int toastMode = data.getInt("mode", Toast.LENGTH_LONG);
                if (toastMode == 2) {
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    Message toastMessage = Message.obtain();
                    toastMessage.copyFrom(msg);
                    handler.sendMessageDelayed(toastMessage, 3000L);
                } else {
                    handler.removeMessages(3842);
                    toast.setDuration(toastMode);
                    toast.show();
                }
            } else if (msg.what == 3843) {
                handler.removeMessages(3842);
                if (toast != null) {
                    toast.cancel();
                }
            }
        }
    };

    public RmsStreamManager(Context context, PDFViewCtrl pdfViewCtrl, RmsManager config) {
        this.context = context;
        this.pdfViewCtrl = pdfViewCtrl;
        this.config = config;

        // Turns off Android log output from both the ADAL logger and the rights-management UI
        // logger.
        Logger.getInstance().setAndroidLogEnabled(false);
        com.microsoft.rightsmanagement.ui.utils.Logger.getInstance().setAndroidLogEnabled(false);

        // The toast is created through the handler, so creation happens on the main looper
        // whatever thread runs this constructor.
        initToast();
    }

    private SparseArray<UserPolicy> getPolicies() {
        if (policies == null) {
            policies = new SparseArray<>();
        }
        return policies;
    }

    /**
     * Built once, on first use, with its listener attached at once so the first operation's
     * progress results are handled.
     */
    private ProtectionManager getEngine() {
        if (engine == null) {
            engine = new ProtectionManager(context, pdfViewCtrl, config);
            engine.setListener(getEngineListener());
        }
        return engine;
    }

    /**
     * When decrypting, the serialized policy is acquired first. When encrypting, the engine's
     * current user policy is used and serializedPolicy is ignored. On success, authResult gets the
     * block size, access flags and serialized policy, and the policy is stored under the new key;
     * otherwise the method returns -1 and stores nothing.
     */
    public int beginEncryption(boolean forEncrypt, byte[] serializedPolicy, AuthResult authResult) {
        log("### begin RMS is encrypt:" + forEncrypt);
        int streamKey = nextStreamKey();
        if (!forEncrypt) {
            getEngine().acquirePolicy(serializedPolicy);
        }

        if (populateStreamInfo(authResult, getEngine().getUserPolicy())) {
            getPolicies().put(streamKey, getEngine().getUserPolicy());
            log("### begin RMS end succeed!");
            return streamKey;
        }

        log("### begin RMS end failed!");
        return -1;
    }

    public byte[]  decryptStream(int streamKey, byte[] encryptedSrcBuffer) {
        log("### decrypt stream key = " + streamKey);
        // A key never returned by beginEncryption, or already ended, gives a null policy from the
        // SparseArray.
        return getEngine().decryptBytes(getPolicies().get(streamKey), encryptedSrcBuffer);
    }

    public byte[]  encryptStream(int streamKey, byte[] srcBuffer) {
        log("### encrypt stream key = " + streamKey);
        return getEngine().encryptBytes(getPolicies().get(streamKey), srcBuffer);
    }

    /**
     *
     * @param streamKey key
     * @return remained keys count.
     */
    public int endStream(int streamKey) {
        log("### end RMS key = " + streamKey);
        getPolicies().remove(streamKey);
        return --streamKeyCount;
    }

    private synchronized int nextStreamKey() {
        return ++streamKeyCount;
    }

    void log(Object msg) {
    }

    private ProtectionManager.ResultListener getEngineListener() {
        if (engineListener == null) {
            engineListener = new ProtectionManager.ResultListener() {
                @Override
                public void onResult(ProtectionManager.ActionResult result) {

                    // Starting and Running replace any shown progress dialog with one carrying the
                    // new message. Completed and Cancelled close it. Faulted closes it and shows
                    // the message as a toast for about 6 seconds.
                    switch (result.getState()) {
                        case Starting:
                        case Running:
                            showProgress(result.getMessage());
                            break;
                        case Completed:
                        case Cancelled:
                            dismissProgress();
                            break;
                        case Faulted:
                            dismissProgress();
                            showTemporaryToast(result.getMessage(), 6000L);
                            break;
                    }

                    // Checked separately from the state, so every result in Encrypted mode opens
                    // the user-rights display, whatever its state.
                    switch (result.getMode()) {
                        case Encrypted:
                            getEngine().showUserRights();
                            break;
                    }
                }
            };
        }

        return engineListener;
    }


    /**
     * Only the part of fileName after the last '/' is used, so "/docs/a.pdf" maps to
     * <cache>/pfile/a.pdf. An existing file is returned as is, unless buildNewFile is set, in
     * which case it is deleted and recreated empty. Returns null if the folder or the file cannot
     * be created.
     */
    public String createCacheFile(String fileName, boolean buildNewFile) {
        String cachePath = context.getCacheDir() + "/pfile";
        File pfileDir = new File(cachePath);
        boolean pfileDirExist = pfileDir.exists();
        if (!pfileDirExist) {
            pfileDir.mkdirs();
        }

        if (pfileDir.exists()) {
            File pfile = new File(pfileDir, FileUtils.getFileName(fileName));

            if (pfile.exists() && buildNewFile) {
                pfile.delete();
            } else if (pfile.exists()) {
                return pfile.getPath();
            }

            try {
                boolean created = pfile.createNewFile();
                if (created) {
                    return pfile.getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    return null;

    }

    /**
     * Empties the pfile folder but keeps the folder itself.
     */
    public void clearCache() {
        String cachePath = context.getCacheDir() + "/pfile";
        File pfileDir = new File(cachePath);
        boolean pfileDirExist = pfileDir.exists();
        if (pfileDirExist) {
           com.zaltero.sdk.rms.FileUtils.deleteContents(pfileDir, false);
        }
   }

    /**
     * Same as createCacheFile, except fileName is used unchanged as a child of pfile; a name
     * containing '/' resolves to a subpath whose parent folders are not created here.
     */
    public String createNamedCacheFile(String fileName, boolean overwrite) {
        String cachePath = context.getCacheDir() + "/pfile";
        File pfileDir = new File(cachePath);
        boolean pfileDirExist = pfileDir.exists();
        if (!pfileDirExist) {
            pfileDir.mkdirs();
        }

        if (pfileDir.exists()) {
            File pfile = new File(pfileDir, fileName);

            if (pfile.exists() && overwrite) {
                pfile.delete();
            } else if (pfile.exists()) {
                return pfile.getPath();
            }

            try {
                boolean created = pfile.createNewFile();
                if (created) {
                    return pfile.getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    return null;

    }

    public PDFViewCtrl.IActivityResultListener getActivityResultListener() {
        return activityResultListener;
    }


    public void showProgress(String message) {
        // Returns quietly when the view has no attached activity; the activity must be a
        // FragmentActivity for this cast to work.
        FragmentActivity attachedActivity = (FragmentActivity) pdfViewCtrl.getAttachedActivity();
        if (attachedActivity == null) {
            return;
        }
        FragmentManager fm = attachedActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("TAG_FRAGMENT_PROGRESS");
        // Removing the previous tagged dialog in the same transaction keeps at most one progress
        // dialog on screen.
        if (prev != null) {
            ft.remove(prev);
        }
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(message, false);
        progressDialog.setCancelListener(cancelListener);
        ft.add(progressDialog, "TAG_FRAGMENT_PROGRESS");
        // commitAllowingStateLoss lets this run after the activity has saved its state. The
        // reference is kept because the commit runs asynchronously, so the tag lookup may not find
        // the fragment yet.
        ft.commitAllowingStateLoss();
        this.progressDialog = progressDialog;
    }

    public void dismissProgress() {
        FragmentActivity attachedActivity = (FragmentActivity) pdfViewCtrl.getAttachedActivity();
        if (attachedActivity == null) {
            return;
        }
        FragmentManager fm = attachedActivity.getSupportFragmentManager();
        DialogFragment prevDialog = (ProgressDialogFragment) fm.findFragmentByTag("TAG_FRAGMENT_PROGRESS");
        // The tagged fragment is used first, and the saved reference covers a dialog whose add has
        // not run yet. A detached dialog is left alone, and the reference is kept.
        if (prevDialog != null) {
            if (prevDialog.isDetached()) {
                return;
            }
            prevDialog.dismissAllowingStateLoss();
        } else if (progressDialog != null) {
            if (progressDialog.isDetached()) {
                return;
            }
            progressDialog.dismissAllowingStateLoss();
        }
        progressDialog = null;
    }

    /**
     * Only an InternalUserPolicy exposes the publishing policy needed here, so null or any other
     * policy fails. The block size comes from the crypto provider for the policy's protocol. A
     * CryptoException is printed and the method returns false.
     */
    private boolean populateStreamInfo(AuthResult info, UserPolicy userPolicy) {
        if (userPolicy == null) {
            return false;
        }

        if (!(userPolicy instanceof InternalUserPolicy)) {
            return false;
        }
        try {
            ICryptoProviderFactory cryptoProviderFactory = new CryptoProviderFactory();
            InternalUserPolicy policy = (InternalUserPolicy)userPolicy;
            info.blockSize = cryptoProviderFactory.create(policy.getPublishingPolicy().getUsageRestrictions().getCryptoProtocol()).getBlockSize();
            info.accessFlags = FileUtils.getAccessFlags(userPolicy);
            info.serializedPolicy = policy.getSerializedContentPolicy();

            return true;
        } catch (CryptoException e) {
           e.printStackTrace();
        }
        return false;
    }

    public void processFileWithKey(String sourceFile, String targetFile, String key, Callback2<Integer, Void, Void> callback) {
        try {
            // Opening either file can throw before the engine runs; the callback then gets false
            // with null results.
            getEngine().decryptFile(new FileInputStream(sourceFile), new FileOutputStream(targetFile), key, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false, null, null, null);
            }
        }
    }

    public void processFile(String sourceFile, String targetFile, Callback2<Void, Void, Void> callback) {
        try {
            getEngine().encryptFile(new FileInputStream(sourceFile), new FileOutputStream(targetFile), callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false, null, null, null);
            }
        }
    }

    /**
     * Clears pending repeats, shows the message at once in repeating mode 2, and schedules a 3843
     * cancel after delayMills. With 6000 ms, the toast shows at about 0 and 3000 ms, and the
     * cancel removes the repeat queued for just after 6000 ms.
     */
    private void showTemporaryToast(CharSequence message, long delayMills) {
        handler.removeMessages(3842);

        Message toastMessage = handler.obtainMessage(3842);
        Bundle data = new Bundle();
        data.putCharSequence("message", message);
        data.putInt("mode", 2);
        toastMessage.setData(data);
        toastMessage.sendToTarget();
        handler.sendEmptyMessageDelayed(3843, delayMills);
    }

    private void initToast() {
        handler.obtainMessage(3841).sendToTarget();
    }



}
