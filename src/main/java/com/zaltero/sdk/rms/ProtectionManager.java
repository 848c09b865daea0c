/*
 * Wraps the rights-management SDK's asynchronous, callback-driven calls so the app can acquire a
 * user policy, encrypt and decrypt byte arrays, and decrypt or protect files. acquirePolicy,
 * encryptBytes, decryptBytes, decryptFile and encryptStream each build a chain of callbacks (email
 * prompt, consent prompt, stream creation), start it, then block the calling thread on a fresh
 * OperationGate until a callback releases it. Results come back as return values or through shared
 * fields such as userPolicy and contentWritten. The user's email is read from and saved through
 * the host RmsManager. The policy obtained by acquirePolicy or decryptFile is kept for later
 * encryption. Progress and failures become ActionResult objects, and only those flagged notify are
 * posted to the main thread for the ResultListener.
 */
package com.zaltero.sdk.rms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.R;
import com.microsoft.rightsmanagement.Consent;
import com.microsoft.rightsmanagement.ConsentCallback;
import com.microsoft.rightsmanagement.ConsentCompletionCallback;
import com.microsoft.rightsmanagement.CreationCallback;
import com.microsoft.rightsmanagement.CustomProtectedInputStream;
import com.microsoft.rightsmanagement.CustomProtectedOutputStream;
import com.microsoft.rightsmanagement.IAsyncControl;
import com.microsoft.rightsmanagement.ProtectedFileInputStream;
import com.microsoft.rightsmanagement.ProtectedFileOutputStream;
import com.microsoft.rightsmanagement.UserPolicy;
import com.microsoft.rightsmanagement.exceptions.ProtectionException;
import com.microsoft.rightsmanagement.policies.InternalUserPolicy;
import com.microsoft.rightsmanagement.ui.CompletionCallback;
import com.microsoft.rightsmanagement.ui.ConsentActivity;
import com.microsoft.rightsmanagement.ui.EmailActivity;
import com.microsoft.rightsmanagement.ui.PolicyPickerActivity;
import com.microsoft.rightsmanagement.ui.UserPolicyViewerActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * One instance holds the current policy, email, last async control and the contentWritten flag for
 * all its operations, so overlapping operations on the same instance see each other's values.
 */
class ProtectionManager {
    /**
     * Supplies and stores the user's email through loadEmail and saveEmail; an empty stored email
     * sends each email flow to the email screen first.
     */
    private RmsManager host;
    private Object lock = new Object();
    private Context context;
    private ResultListener listener;
    private Handler handler;
    /**
     * Latest notify-flagged result posted while no listener was set; each later such result
     * overwrites it, and delivering a result to a listener clears it.
     */
    private ActionResult pendingResult;
    /**
     * Set by the encryptBytes and decryptBytes stream callbacks once all data went through, and
     * read by the waiting thread after the gate opens; both methods reset it to false before
     * starting.
     */
    private boolean contentWritten;
    private PDFViewCtrl viewCtrl;
    /**
     * Built lazily by getPolicyHelper and handed to the SDK's acquire and protected-file-input
     * calls, and told to register each pair of entered and issued-to emails.
     */
    private PolicyHelper policyHelper;
    /**
     * Overwritten by host.loadEmail() at the start of each email flow, and by the policy's
     * issued-to address once a policy is obtained.
     */
    private String userEmail;

    private String currentFileId;
    /**
     * Set by acquirePolicy and by decryptFile from the opened file; encryptFile, encryptStream and
     * showUserRights use whatever is stored here at the time.
     */
    private UserPolicy userPolicy;

    /**
     * Async control of the last SDK call whose control was stored (policy acquire, custom stream
     * create, file output create), kept so cancelPending can cancel it.
     */
    private IAsyncControl pendingOperation;
    private final int protocolVersion = 50100;
    /**
     * Default rights list; showUserRights replaces its contents with the current policy's rights,
     * and the LinkedHashSet keeps their order while dropping repeats.
     */
    private LinkedHashSet<String> userRights = new LinkedHashSet<String>(Arrays.asList("OWNER", "VIEW", "EDIT", "EXTRACT", "PRINT"));
    /**
     * Phase carried by an ActionResult; this class itself reports Starting, Completed, Cancelled
     * and Faulted.
     */
    public enum OperationState {NotStarted, Starting, Running, Completed, Cancelled, Faulted};
    /**
     * Tells the listener what a finished operation did to content; results built without a mode
     * carry None.
     */
    public enum ContentMode {Encrypted, Decrypted, None};

    // Notification Mechanism for RMS Results
    public static class ActionResult {
        private String message;
        private OperationState state;
        /**
         * When false, notifyResult drops the result without posting it, so such results never
         * reach the listener or pendingResult.
         */
        private boolean notify;

        private ContentMode mode;
        /**
         * Shorthand for results that carry no content mode, such as progress, cancel and failure
         * results.
         */
        ActionResult(OperationState state, String message, boolean notify) {
            this(state, message, notify, ContentMode.None);
        }

        ActionResult(OperationState state, String message, boolean notify, ContentMode mode) {
            this.message = message;
            this.state = state;
            this.notify = notify;
            this.mode = mode;
        }

        public String getMessage() {
            return message;
        }

        public ContentMode getMode() {
            return mode;
        }

        public OperationState getState() {
            return state;
        }
    }

    /**
     * Receives notify-flagged results on the main thread, through the handler from getHandler.
     */
    public interface ResultListener {
        void onResult(ActionResult result);
    }

    // Main-thread handler that runs Runnables posted as message objects
    public Handler getHandler() {
        // Built on first use and bound to the main looper, so every Runnable posted through it
        // runs on the main thread whichever thread called notifyResult.
        if (handler == null)
            handler = new Handler(Looper.getMainLooper()) {
                // Only reached for messages sent with a Runnable in obj; Runnables passed to post
                // carry their own callback and run without this method, which is how
                // notifyResult's Runnables run.
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Runnable callback = (Runnable) msg.obj;
                    if (callback != null) {
                        callback.run();
                    }
                }
            };
        return handler;
    }

    /**
     * Nothing is built here; the handler and policy helper are created on first use.
     */
    public ProtectionManager(Context context, PDFViewCtrl viewCtrl, RmsManager host) {
        this.context = context;
        this.viewCtrl = viewCtrl;
        this.host = host;
    }

    /**
     * Request codes match the ones this class passes to the SDK screens: 1 email, 3 policy viewer,
     * 4 consent; 2 goes to the policy picker, and any other code is ignored.
     */
    public static void dispatchActivityResult(int request, int result, Intent data) {
        switch (request) {
            case 1:
                EmailActivity.onActivityResult(result, data);
                break;
            case 2:
                PolicyPickerActivity.onActivityResult(result, data);
                break;
            case 3:
                UserPolicyViewerActivity.onActivityResult(result, data);
                break;
            case 4:
                ConsentActivity.onActivityResult(result, data);
                break;
        }
    }

    /**
     * This does not replay pendingResult; only results posted after the listener is set are
     * delivered to it.
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Recorded by decryptFile both before the email flow and again once the protected file opens.
     */
    public void setCurrentFileId(String currentFileId) { this.currentFileId = currentFileId; }

    /**
     * Built on the first call; if the constructor throws, the field stays null and the next call
     * tries again.
     */
    public PolicyHelper getPolicyHelper() throws NoSuchAlgorithmException,
            InvalidKeySpecException, UnsupportedEncodingException {
        if (policyHelper == null)
            policyHelper = new PolicyHelper(context, viewCtrl);
        return policyHelper;
    }

    /**
     * Cancels only the control stored last; with none stored it does nothing.
     */
    public void cancelPending() {
        if (pendingOperation != null)
            pendingOperation.cancel();
    }

    /**
     * Null until acquirePolicy or decryptFile succeeds.
     */
    public UserPolicy getUserPolicy() {
        return userPolicy;
    }

    /**
     * Shows the current policy's rights in the policy viewer under request code 3; with no policy
     * nothing is shown, and a viewer status of 1 starts proceed(true, null).
     */
    public void showUserRights() {
        final CompletionCallback<Integer> callback = new CompletionCallback<Integer>() {
            public void onSuccess(Integer status) {
                onViewerResult(status);
            }

            // Closing the viewer without a result reports nothing.
            public void onCancel(){

            }
            public void onViewerResult(Integer status) {
                // Only status 1 continues the flow; any other status ends it silently.
                if (status == 1) {
                    proceed(true, null);
                }
            }
        };

        try {
            UserPolicy policy = getUserPolicy();
            if (policy != null) {
                Activity owner = viewCtrl.getAttachedActivity();
                // Clearing first keeps only this policy's rights in the set shown to the viewer.
                userRights.clear();
                // The cast throws ClassCastException for a policy that is not an
                // InternalUserPolicy, which the catch below reports as Faulted.
                userRights.addAll(((InternalUserPolicy) policy).getUserRights());
                // The last int tells the viewer whether the policy was issued to its owner: 1 if
                // so, otherwise 0.
                UserPolicyViewerActivity.show(
                        3,
                        owner,
                        policy, userRights,
                        policy.isIssuedToOwner() ? 1 : 0,
                        callback);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            notifyResult(new ActionResult(OperationState.Faulted, ex.getMessage(), true));
        }
    }

    /**
     * Delivery happens on the main thread; results with notify false are dropped here, so the
     * Starting and email-received results built with false never reach anyone.
     */
    public void notifyResult(final ActionResult result)
    {
        if (result.notify) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the Runnable runs, not when it is posted, so one
                    // set in between still gets the result; with none, the result waits in
                    // pendingResult.
                    if (listener != null) {
                        pendingResult = null;
                        listener.onResult(result);
                    } else
                        pendingResult = result;
                }
            });
        }
    }

    /**
     * Unlike the acquire, encrypt and decrypt operations, this waits on no gate and returns once
     * the email screen is shown or resolveEmailPolicy has been called.
     */
    public void proceed(boolean decrypt, Runnable succeeding) {
        resolveEmailThen(decrypt, succeeding);
    }

    /**
     * Uses the stored email when present; otherwise shows the email screen under request code 1
     * with the stored value and continues from its callback. Either way resolveEmailPolicy gets
     * the email, the policy read at entry and both arguments.
     */
    private void resolveEmailThen(boolean decrypt, Runnable succeeding) {
        final UserPolicy policy = getUserPolicy();
        userEmail = host.loadEmail();
        if (FileUtils.isEmpty(userEmail)) {
            final CompletionCallback<String> callback = new CompletionCallback<String>() {
                public void onSuccess(String value) {
                    onEmailReceived(value);
                }

                public void onCancel() {
                    notifyResult(new ActionResult(
                            OperationState.Cancelled,
                            context.getString(R.string.email_activity_cancelled),
                            false));
                }

                public void onEmailReceived(String email) {
                    notifyResult(new ActionResult(
                            OperationState.Completed,
                            context.getString(R.string.email_id_was_recieved),
                            false));
                    // policy is the value captured at entry, not any userPolicy set since.
                    resolveEmailPolicy(email, policy, decrypt, succeeding);
                }
            };

            notifyResult(new ActionResult(
                    OperationState.Starting,
                    context.getString(R.string.getting_user_email_id),
                    false));
            try {
                EmailActivity.show(1,
                        viewCtrl.getAttachedActivity(),
                        callback,
                        host.loadEmail());
            } catch (Exception ex) {
                ex.printStackTrace();
                notifyResult(new ActionResult(
                        OperationState.Faulted,
                        ex.getMessage(),
                        true));
            }
        } else
            resolveEmailPolicy(userEmail, policy, decrypt, succeeding);
    }

    /**
     * Blocks the calling thread until a policy is acquired for content or the flow stops. On
     * success the policy lands in userPolicy for getUserPolicy; on cancel or failure userPolicy
     * keeps its earlier value. Steps: email (stored or prompted), then UserPolicy.acquire, which
     * may ask for consent through ConsentActivity.
     */
    public void acquirePolicy(final byte[] content) {
        // Each call gets its own gate, so a release from one flow cannot open another call's wait.
        final OperationGate gate = new OperationGate();
        gate.reset();
        final CompletionCallback<String> callback = new CompletionCallback<String>() {
            public void onSuccess(String value) {
                onEmailReceived(value);
            }

            public void onCancel() {
                gate.release();
                notifyResult(new ActionResult(
                        OperationState.Cancelled,
                        context.getString(R.string.email_activity_cancelled),
                        false));
            }

            // Each handler below that ends the chain releases the gate: policy created, acquire
            // cancelled or failed, consent cancelled, consent submission failing, or an exception
            // while starting the acquire.
            public void onEmailReceived(final String email) {
                notifyResult(new ActionResult(
                        OperationState.Completed,
                        context.getString(R.string.email_id_was_recieved),
                        false));
                try {
                    final ConsentCallback consentCallback = new ConsentCallback() {
                        // Called by the SDK when it needs the user's consent; shows
                        // ConsentActivity with request code 4 and hands the accepted consents back
                        // through the SDK's completion callback.
                        public void consents(Collection<Consent> consents, final ConsentCompletionCallback callback) {
                            final CompletionCallback consentCallback = new CompletionCallback() {
                                public void onSuccess(Object value) {
                                    onConsentsAccepted((Collection<Consent>) value);
                                }

                                public void onCancel() {
                                    gate.release();
                                    notifyResult(new ActionResult(
                                            OperationState.Cancelled,
                                            context.getString(R.string.consent_activity_was_cancelled),
                                            false));
                                }

                                public void onConsentsAccepted(Collection<Consent> consents) {
                                    try {
                                        // Submitting lets the pending acquire continue, so the
                                        // gate stays closed until the acquire's creation callback
                                        // runs.
                                        callback.submitConsentsWithConsentResults(consents);
                                    } catch (ProtectionException ex) {
                                        gate.release();
                                        notifyResult(new ActionResult(
                                                OperationState.Faulted,
                                                ex.getMessage(),
                                                true));
                                    }

                                }
                            };

                            ConsentActivity.show(4,
                                    viewCtrl.getAttachedActivity(),
                                    consents, consentCallback);
                        }
                    };
                    // Stored in pendingOperation so cancelPending can stop the acquire; if
                    // getPolicyHelper throws, the catch below releases the gate and reports
                    // Faulted.
                    pendingOperation = UserPolicy.acquire(content, email, getPolicyHelper(), consentCallback,
                            0, new CreationCallback<UserPolicy>() {
                        public void onSuccess(UserPolicy policy) {
                            onPolicyCreated(policy);
                        }

                        public void onCancel() {
                            gate.release();
                            notifyResult(new ActionResult(
                                    OperationState.Cancelled,
                                    context.getString(R.string.acquire_userPolicy_cancelled),
                                    true));
                        }

                        public void onFailure(ProtectionException error) {
                            gate.release();
                            error.printStackTrace();
                            notifyResult(new ActionResult(
                                    OperationState.Faulted,
                                    error.getMessage(),
                                    true));
                        }

                        public Context getContext() {
                            return context;
                        }

                        // register receives both the entered email and the issued-to address; its
                        // failure is only logged, so the email is still saved and the policy still
                        // kept.
                        public void onPolicyCreated(final UserPolicy policy) {
                            userEmail = policy.getIssuedTo();
                            try {
                                getPolicyHelper().register(email, userEmail);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            host.saveEmail(userEmail);
                            userPolicy = policy;
                            // Released last so the waiting thread returns with userPolicy already
                            // set.
                            gate.release();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    gate.release();
                    notifyResult(new ActionResult(
                            OperationState.Faulted,
                            ex.getMessage(),
                            true));
                }
            }
        };

        // With no stored email the email screen is shown and this thread waits; otherwise the
        // chain starts right here on the calling thread and the wait follows.
        userEmail = host.loadEmail();
        if (FileUtils.isEmpty(userEmail)) {
            notifyResult(new ActionResult(
                    OperationState.Starting,
                    context.getString(R.string.getting_user_email_id),
                    false));
            try {
                EmailActivity.show(1,
                        viewCtrl.getAttachedActivity(),
                        callback,
                        host.loadEmail());
                // If show throws, the wait is skipped and the failure is reported instead.
                gate.await();
            } catch (Exception ex) {
                ex.printStackTrace();
                notifyResult(new ActionResult(
                        OperationState.Faulted,
                        ex.getMessage(),
                        true));
            }
        } else {
            // Runs onEmailReceived synchronously, so the acquire is already started before the
            // wait; its callbacks then release the gate.
            callback.onSuccess(userEmail);
            gate.await();
        }
    }

    private void resolveEmailPolicy(String email, UserPolicy policy, boolean decrypt, final Runnable succeeding) {
    }

    /**
     * Returns content protected under the given policy, or null when the policy is null, stream
     * creation fails or is cancelled, or writing throws. The caller is blocked until a stream
     * callback releases the gate; for example, a cancelled creation posts Cancelled and returns
     * null.
     */
    public byte[] encryptBytes(final UserPolicy userPolicy, final byte[] content) {
        if (userPolicy == null)
            return null;

        final OperationGate gate = new OperationGate();gate.reset();
        // 1. create an in-memory output stream
        // 2. create a custom protected stream for output with the policy
        // 3. write content 4. retrieve the protected bytes and return them

        final ByteArrayOutputStream fos = new ByteArrayOutputStream();
        // Reset before starting so a true left by an earlier call cannot make this one return
        // incomplete output.
        contentWritten = false;
        try {
            // The protected bytes collect in fos; they are read only after the callback has closed
            // the protected stream and the gate has opened.
            pendingOperation = CustomProtectedOutputStream.create(fos, userPolicy, new CreationCallback<CustomProtectedOutputStream>() {
                public void onSuccess(CustomProtectedOutputStream outputStream) {
                    onStreamCreated(outputStream);
                }

                public void onFailure(ProtectionException error) {
                    error.printStackTrace();
                    notifyResult(new ActionResult(
                            OperationState.Faulted,
                            error.getMessage(),
                            true));
                    gate.release();
                }

                public void onCancel() {
                    notifyResult(new ActionResult(
                            OperationState.Cancelled,
                            context.getString(R.string.custom_protected_creation_was_cancelled),
                            true));
                    gate.release();
                }

                public Context getContext() {
                    return context;
                }

                public void onStreamCreated(CustomProtectedOutputStream outputStream) {
                    if (outputStream != null) {
                        try {
                            // contentWritten becomes true only when write, flush and close all
                            // returned; a throw leaves it false, so the method returns null
                            // without posting any result.
                            outputStream.write(content);
                            outputStream.flush();
                            outputStream.close();
                            contentWritten = true;
                        } catch (Exception ex) {ex.printStackTrace();}
                    }
                    // Released on every path, including a null stream, which also ends in null.
                    gate.release();
                }
            });
            gate.await();

            // Read only after await, whose latch makes the callback's write of contentWritten
            // visible to this thread.
            if (contentWritten) {
                try {
                    fos.flush();
                    return fos.toByteArray();
                } finally {
                    try {fos.close();} catch (IOException ex) {}
                }
            } else
                return null;
        } catch(Exception ex) {
            // If create throws, no callback will release the gate; releasing a gate already at
            // zero changes nothing.
            gate.release();
            ex.printStackTrace();
            notifyResult(new ActionResult(
                    OperationState.Faulted,
                    ex.getMessage(),
                    true));
            return null;
        }
    }

    /**
     * Returns the plain bytes of protectedContent under the given policy, or null when the policy
     * is null, creation fails or is cancelled, or reading throws; a null protectedContent throws
     * at .length inside the try and is reported as Faulted.
     */
    public byte[] decryptBytes(final UserPolicy userPolicy, final byte[] protectedContent) {
        if (userPolicy == null)
            return null;
        final OperationGate gate = new OperationGate();gate.reset();

        // 1. create a custom protected stream for input with the policy
        // 2. read the decrypted data into an in-memory output stream and return it
        contentWritten = false;
        try {
            final ByteArrayOutputStream fos = new ByteArrayOutputStream();
            final int length = protectedContent.length;
            // The whole array length is given as the size of the protected data held by the
            // ByteArrayInputStream.
            pendingOperation = CustomProtectedInputStream.create(
                    userPolicy,
                    new ByteArrayInputStream(protectedContent),
                    length,
                    new CreationCallback<CustomProtectedInputStream>() {
                        public void onSuccess(CustomProtectedInputStream inputStream) {
                            onStreamCreated(inputStream);
                        }

                        public void onFailure(ProtectionException error) {
                            error.printStackTrace();
                            notifyResult(new ActionResult(
                                    OperationState.Faulted,
                                    error.getMessage(),
                                    true));
                            gate.release();
                        }

                        public void onCancel() {
                            notifyResult(new ActionResult(
                                    OperationState.Cancelled,
                                    context.getString(R.string.custom_protected_creation_was_cancelled),
                                    true));
                            gate.release();
                        }

                        public Context getContext() {
                            return context;
                        }

                        public void onStreamCreated(CustomProtectedInputStream inputStream) {
                            if (inputStream != null) {
                                try {
                                    final int bufLen = 8192;
                                    int count = 0;
                                    final byte[] buf = new byte[bufLen];
                                    // Copies until read returns -1, writing only count bytes each
                                    // time; for example 20000 bytes arriving as full 8192-byte
                                    // reads go as 8192, 8192, then 3616.
                                    while ((count = inputStream.read(buf)) != -1)
                                        fos.write(buf, 0, count);
                                    contentWritten = true;
                                } catch(Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    // The protected stream is closed whether or not reading
                                    // finished; the gate is released after.
                                    try {inputStream.close();} catch (IOException ex) {ex.printStackTrace();}
                                }
                            }
                            gate.release();
                        }
                    });
            gate.await();
            // With contentWritten false the method falls through to the final return null.
            if (contentWritten)
            {
                try {
                    fos.flush();
                    return fos.toByteArray();
                } finally {
                    try {fos.close();} catch (IOException ex) {}
                }
            }
        } catch(Exception ex) {
            gate.release();
            ex.printStackTrace();
            notifyResult(new ActionResult(
                    OperationState.Faulted,
                    ex.getMessage(),
                    true));
        }
        return null;
    }

    /**
     * Opens a protected file from fis, takes its policy and writes the plain content to fos,
     * blocking the caller until the flow ends. The file's policy replaces userPolicy and its
     * issued-to email is saved through host. callback.onResult is called only on success, with
     * true and the policy's access flags.
     */
    public void decryptFile(final FileInputStream fis, final FileOutputStream fos, final String inputId,
                            final Callback2<Integer, Void, Void> callback) {
        // Set here and again once the file opens.
        setCurrentFileId(inputId);
        final OperationGate gate = new OperationGate();gate.reset();
        final CompletionCallback<String> completionCallback = new CompletionCallback<String>() {
            public void onSuccess(final String email) {
                onEmailReceived(email);
            }

            public void onCancel() {
                notifyResult(new ActionResult(
                        OperationState.Cancelled,
                        context.getString(R.string.email_activity_cancelled),
                        false));
                // Email cancel releases the gate, so decryptFile returns with nothing written to
                // fos.
                gate.release();
            }

            public void onEmailReceived(final String email) {
                notifyResult(new ActionResult(
                        OperationState.Completed,
                        context.getString(R.string.email_id_was_recieved),
                        false));
                try {
                    final ConsentCallback consentCallback = new ConsentCallback() {
                        public void consents(Collection<Consent> consents, final ConsentCompletionCallback callback) {
                            final CompletionCallback consentCallback = new CompletionCallback() {
                                public void onSuccess(Object value) {
                                    onConsentsAccepted((Collection<Consent>)value);
                                }

                                public void onCancel() {
                                    gate.release();
                                    notifyResult(new ActionResult(
                                            OperationState.Cancelled,
                                            context.getString(R.string.consent_activity_was_cancelled),
                                            false));
                                }

                                public void onConsentsAccepted(Collection<Consent> consents) {
                                    try {
                                        // Hands the accepted consents to the SDK so opening the
                                        // protected file continues.
                                        callback.submitConsentsWithConsentResults(consents);
                                    } catch (ProtectionException ex) {
                                        gate.release();
                                        notifyResult(new ActionResult(
                                                OperationState.Faulted,
                                                ex.getMessage(),
                                                true));
                                    }
                                }
                            };

                            ConsentActivity.show(4, viewCtrl.getAttachedActivity(), consents, consentCallback);
                        }
                    };

                    final CreationCallback<ProtectedFileInputStream> inputCreationCallback =
                            new CreationCallback<ProtectedFileInputStream>() {
                                public void onSuccess(ProtectedFileInputStream inst) {
                                    onFileInputCreated(inst);
                                }

                                public void onCancel() {
                                    notifyResult(new ActionResult(
                                            OperationState.Cancelled,
                                            context.getString(R.string.protected_fileInputStream_creation_was_cancelled),
                                            true));
                                    gate.release();
                                }

                                public void onFailure(ProtectionException error) {
                                    notifyResult(new ActionResult(
                                            OperationState.Faulted,
                                            error.getMessage(),
                                            true));
                                    gate.release();
                                }

                                public Context getContext() {
                                    return context;
                                }

                                public void onFileInputCreated(ProtectedFileInputStream input) {
                                    try {
                                        setCurrentFileId(inputId);
                                        // Take the policy from the protected stream and decrypt the content into fos
                                        userPolicy = input.getUserPolicy();
                                        // The issued-to address replaces userEmail; register gets
                                        // both it and the entered email, and a failure there is
                                        // only logged.
                                        userEmail = userPolicy.getIssuedTo();
                                        try {
                                            getPolicyHelper().register(email, userEmail);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        host.saveEmail(userEmail);

                                        final byte[] buf = new byte[16384];
                                        int count = 0;
                                        // Copies in 16384-byte chunks; for example a 40000-byte
                                        // plain file goes as 16384, 16384, then 7232 when reads
                                        // return full buffers.
                                        while ((count = input.read(buf, 0, buf.length)) != -1)
                                            fos.write(buf, 0, count);
                                        // This method closes the caller's fos, before closing
                                        // input, so the caller cannot write to it afterwards.
                                        fos.flush();
                                        fos.close();
                                        input.close();
                                        notifyResult(new ActionResult(
                                                OperationState.Completed,
                                                context.getString(R.string.content_was_consumed),
                                                true,
                                                ContentMode.Decrypted));
                                        // Access flags are derived from the file's policy by
                                        // FileUtils.getAccessFlags.
                                        if(callback != null)
                                        {
                                             callback.onResult(true, FileUtils.getAccessFlags(userPolicy), null, null);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        notifyResult(new ActionResult(
                                                OperationState.Faulted,
                                                ex.getMessage(),
                                                true));
                                    }
                                    // Released after both success and failure, letting decryptFile
                                    // return.
                                    gate.release();
                                }
                            };
                    // Unlike the email results, this Starting result is posted to the listener.
                    notifyResult(new ActionResult(OperationState.Starting, context.getString(R.string.rv_sign_waiting), true));
                    ProtectedFileInputStream.create(fis, email, getPolicyHelper(), consentCallback,
                            0, inputCreationCallback);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    notifyResult(new ActionResult(
                            OperationState.Faulted,
                            ex.getMessage(),
                            true));
                    gate.release();
                }
            }
        };

        // Same start as acquirePolicy: prompt and wait, or run the chain on this thread and then
        // wait.
        userEmail = host.loadEmail();
        if (FileUtils.isEmpty(userEmail)) {
            notifyResult(new ActionResult(
                    OperationState.Starting,
                    context.getString(R.string.getting_user_email_id),
                    false));
            try {
                EmailActivity.show(1, viewCtrl.getAttachedActivity(), completionCallback, host.loadEmail());
                gate.await();
            } catch (Exception ex) {
                ex.printStackTrace();
                notifyResult(new ActionResult(
                        OperationState.Faulted,
                        ex.getMessage(),
                        true));
            }
        } else {
            completionCallback.onSuccess(userEmail);
            gate.await();
        }
    }

    /**
     * With a stored policy, protects fis into fos right away and blocks until done; without one,
     * it hands encryptStream to resolveEmailThen as the succeeding step and returns without
     * waiting.
     */
    public void encryptFile(final FileInputStream fis, final FileOutputStream fos,
                            final Callback2<Void, Void, Void> callback) {
        if (userPolicy == null) {
            resolveEmailThen(false, new Runnable() {
                public void run() {
                    encryptStream(fis, fos, callback);
                }
            });
        } else
            encryptStream(fis, fos, callback);
    }

    /**
     * Wraps fos in a ProtectedFileOutputStream under userPolicy with the ".pdf" extension and
     * copies fis into it, blocking until the output callback releases the gate. callback gets true
     * only after all data is written and both streams are closed; every other outcome gives false.
     */
    private void encryptStream(final InputStream fis,
                              final OutputStream fos,
                              final Callback2<Void, Void, Void> callback) {

        final OperationGate gate = new OperationGate();gate.reset();
        // 1. create ProtectedFileOutputStream to protect the data and save through fos
        final CreationCallback<ProtectedFileOutputStream> outputCallback = new CreationCallback<ProtectedFileOutputStream>() {
            public void onSuccess(ProtectedFileOutputStream output) {
                onOutputCreated(output);
            }

            // Releases the gate first, then reports false to callback.
            public void onFailure(ProtectionException error) {
                notifyResult(new ActionResult(
                        OperationState.Faulted,
                        error.getMessage(),
                        true));
                gate.release();
                if (callback != null)
                    callback.onResult(false, null, null, null);
            }

            public void onCancel() {
                notifyResult(new ActionResult(
                        OperationState.Cancelled,
                        context.getString(R.string.protected_fileoutputStream_creation_was_cancelled),
                        true));
                gate.release();
                if (callback != null)
                    callback.onResult(false, null, null, null);
            }

            public Context getContext() {
                return context;
            }

            // The parameter fos is the protected stream created around the outer fos and hides it
            // here, so data written here is protected on its way to the caller's stream.
            public void onOutputCreated(ProtectedFileOutputStream fos) {

                //2. utilize the current policy to protect the file content with fos
                final byte[] buf = new byte[16384];
                int count = 0;
                try {
                    while ((count = fis.read(buf, 0, buf.length)) != -1)
                        fos.write(buf, 0, count);
                    // fis is closed before the protected stream is flushed and closed; an
                    // exception in any of these reports false to callback but posts no listener
                    // result.
                    fis.close();
                    fos.flush();
                    fos.close();

                    // Reported with ContentMode.Decrypted, the same mode decryptFile reports.
                    notifyResult(new ActionResult(
                            OperationState.Completed,
                            context.getString(R.string.content_protected),
                            true,
                            ContentMode.Decrypted));
                    if (callback != null)
                        callback.onResult(true, null, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (callback != null)
                        callback.onResult(false, null, null, null);
                }
                //3. release the gate
                gate.release();
            }
        };

        try {
            // Stored so cancelPending can cancel creating the protected output.
            pendingOperation = ProtectedFileOutputStream.create(fos, userPolicy, ".pdf", outputCallback);
            gate.await();
        } catch (Exception ex) {
            notifyResult(new ActionResult(
                    OperationState.Faulted,
                    ex.getMessage(),
                    true));

            if (callback != null)
                callback.onResult(false, null, null, null);
        }
    }
}
