/*
 * Passed to every billing listener. isSuccess is true only for response 0, so every non-zero
 * service code and every negative IabHelper code counts as a failure.
 */
package selfie.photo.editor.photoeditor.collagemaker.billing;

/**
 * The outcome of a billing operation: a response code (0 means success) and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
}
