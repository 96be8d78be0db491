package net.quaritor.mobicontrol.apiservice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.inject.Inject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "identify_package_certificate &lt;package&gt;": writes the SHA-256 fingerprints of the package's
 * signing certificates to the device's event log on the server. Fails for packages not installed.
 */
public class IdentifyPackageCertificateCommand implements ScriptCommand {

    private final PackageManager packageManager;
    private final MessageBus messageBus;
    private final DsMessageFactory messageFactory;

    @Inject
    public IdentifyPackageCertificateCommand(final Context context, final MessageBus messageBus,
                                             final DsMessageFactory messageFactory) {
        this.packageManager = context.getPackageManager();
        this.messageBus = messageBus;
        this.messageFactory = messageFactory;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < 1) {
            return ScriptResult.FAILED_RESULT;
        }
        try {
            final PackageInfo info = packageManager.getPackageInfo(args[0], PackageManager.GET_SIGNING_CERTIFICATES);
            final Signature[] signers = info.signingInfo == null ? new Signature[0] : info.signingInfo.getApkContentsSigners();
            final List<String> fingerprints = new ArrayList<>();
            for (final Signature signer : signers) {
                fingerprints.add(sha256(signer.toByteArray()));
            }
            messageBus.sendMessage(messageFactory.create(args[0] + ": " + String.join(", ", fingerprints), MessageType.CUSTOM_MESSAGE));
            return ScriptResult.OK_RESULT;
        } catch (final PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return ScriptResult.FAILED_RESULT;
        }
    }

    private static String sha256(final byte[] data) throws NoSuchAlgorithmException {
        final StringBuilder hex = new StringBuilder();
        for (final byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format(Locale.ENGLISH, "%02X", b));
        }
        return hex.toString();
    }
}
