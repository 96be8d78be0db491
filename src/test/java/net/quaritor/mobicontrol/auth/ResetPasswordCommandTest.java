package net.quaritor.mobicontrol.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.DevicePolicyAdministrationManager;
import net.quaritor.mobicontrol.auth.command.BaseResetPasswordCommand;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.pipeline.PipelineRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "resetpassword &lt;passcode&gt;" on Android 8 and later: the passcode is reset with the token the
 * agent provisioned and kept in device-protected storage; without that token nothing is reset.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordCommandTest {
    private static final String RESULT = "net.quaritor.mobicontrol.auth.RESET_PASSWORD";
    private final Application context = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(context, "net.quaritor.mobicontrol.Admin");
    private final List<String> results = new CopyOnWriteArrayList<>();
    private DevicePolicyManager dpm;
    private PasswordResetTokenDeviceStorage tokenStorage;
    private BaseResetPasswordCommand command;

    @Before
    public void setUp() {
        dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).setDeviceOwner(admin);
        final MessageBus bus = new MessageBus();
        bus.registerListener(RESULT, (Message2 message) -> results.add(message.getAction()));
        final AdminContext adminContext = new AdminContext(new Logger2(), new DevicePolicyAdministrationManager(dpm, admin));
        final ExecutionPipeline pipeline = new ExecutionPipeline(MoreExecutors.newDirectExecutorService(),
                new PipelineRunner(Collections.emptySet()), bus);
        tokenStorage = new PasswordResetTokenDeviceStorage(context);
        command = new BaseResetPasswordCommand(new TokenResetPassCodeService(bus, adminContext, pipeline,
                new ScreenPasscodeManager(dpm), tokenStorage, admin));
    }

    @Test
    public void passcodeIsResetWithTheStoredToken() {
        final byte[] token = new byte[32];
        token[0] = 7;
        dpm.setResetPasswordToken(admin, token);
        shadowOf(dpm).activateResetToken(admin);
        tokenStorage.saveToken(token);

        command.execute(new String[] {"1234"});

        assertEquals(List.of("success"), results);
        assertEquals("1234", shadowOf(dpm).getLastSetPassword());
    }

    @Test
    public void withoutTokenNothingIsReset() {
        command.execute(new String[] {"1234"});

        assertEquals(List.of("failed"), results);
    }
}
