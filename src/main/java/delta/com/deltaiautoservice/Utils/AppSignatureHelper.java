/*
 * Builds the SMS Retriever app hash for each certificate that signs the running app.
 * getAppSignatures() reads the package's signatures through the wrapped Context's PackageManager.
 * It passes each signature, with the package name, to the static hash(), which returns null when
 * SHA-256 is unavailable. Failures are logged rather than thrown, so the returned list can be
 * short or empty, and callers must handle an empty list.
 */
package delta.com.deltaiautoservice.Utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Computes the 11-character hash of the app that the SMS Retriever expects at the end of an OTP
 * message: SHA-256 of "package signature", Base64-encoded and cut to 11 characters.
 */
public class AppSignatureHelper extends ContextWrapper {

    private static final String TAG = "AppSignatureHelper";
    /**
     * 9 digest bytes are 72 bits, which Base64 turns into exactly 12 characters with no padding;
     * cutting to 11 characters keeps the first 66 bits.
     */
    private static final int NUM_HASHED_BYTES = 9;
    private static final int NUM_BASE64_CHAR = 11;

    public AppSignatureHelper(Context context) {
        super(context);
    }

    /**
     * The hashes of the app for each of its signing certificates.
     */
    @SuppressWarnings("deprecation")
    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();
        try {
            String packageName = getPackageName();
            Signature[] signatures = getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            // There is one hash per certificate, in the order PackageManager returns them. Null
            // hashes are skipped, so the list can be shorter than the signature array, and a null
            // array gives an empty list.
            if (signatures != null) {
                for (Signature signature : signatures) {
                    String hash = hash(packageName, signature.toCharsString());
                    if (hash != null) {
                        appCodes.add(hash);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Unable to find package to obtain hash.", e);
        }
        return appCodes;
    }

    private static String hash(String packageName, String signature) {
        String appInfo = packageName + " " + signature;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(appInfo.getBytes(StandardCharsets.UTF_8));
            byte[] hashSignature = Arrays.copyOfRange(messageDigest.digest(), 0, NUM_HASHED_BYTES);
            // NO_WRAP stops the trailing newline that Base64.DEFAULT would add. NO_PADDING changes
            // nothing here, since 9 bytes need no '='.
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            return base64Hash.substring(0, NUM_BASE64_CHAR);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "hash:NoSuchAlgorithm", e);
        }
        return null;
    }
}
