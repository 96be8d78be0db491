package net.quaritor.mobicontrol.packager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import com.google.common.util.concurrent.MoreExecutors;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.comm.CommMsg;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.appcontrol.AfwApplicationInstallationManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationManager;
import net.quaritor.mobicontrol.appcontrol.PackageManagerHelper;
import net.quaritor.mobicontrol.container.Container;
import net.quaritor.mobicontrol.container.ContainerManager;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.environment.FileManager;
import net.quaritor.mobicontrol.environment.FilePermissions;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.install.InstallProgressMonitor;
import net.quaritor.mobicontrol.install.InstallTarget;
import net.quaritor.mobicontrol.macros.KeyHolder;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.schedule.ScheduleClock;
import net.quaritor.mobicontrol.schedule.Scheduler;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.mobicontrol.util.ApplicationStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageInstallerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> scripts = new ArrayList<>();
    private final List<CommMsg> sentMessages = new ArrayList<>();
    private Context context;
    private File tmpDir;
    private DefaultPackageStorage storage;
    private PackageInstaller installer;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        final File dataDir = folder.newFolder("data");
        tmpDir = folder.newFolder("tmp");
        final File pkgDir = folder.newFolder("pkg");
        final AgentEnvironment environment = fake(AgentEnvironment.class, (method, args) -> {
            switch (method) {
                case "getDataDir": return dataDir.getPath();
                case "getTmpDir": return tmpDir.getPath();
                case "getPkgDir": return pkgDir.getPath();
                case "resolvePlaceholders": return args[0];
                default: return null;
            }
        });
        final HardwareInfo hardwareInfo = fake(HardwareInfo.class, (method, args) -> "model");
        final OutgoingConnection connection = fake(OutgoingConnection.class, (method, args) -> {
            sentMessages.add((CommMsg) args[0]);
            return true;
        });
        final ApplicationManager applicationManager = fake(ApplicationManager.class, (method, args) -> null);
        final ContainerManager containers = new ContainerManager() {
            @Override
            public List<Container> getContainers() {
                return Collections.singletonList(Container.getDefault());
            }

            @Override
            public <T> T getManager(final Container container, final Class<T> managerType) {
                return managerType.cast(applicationManager);
            }
        };
        final ScriptEngine2 scriptEngine = fake(ScriptEngine2.class, (method, args) -> {
            scripts.add((String) args[0]);
            return ScriptResult.OK_RESULT;
        });
        final FileManager fileManager = fake(FileManager.class, (method, args) -> {
            Files.copy(new File((String) args[0]).toPath(), new File((String) args[1]).toPath());
            return null;
        });
        final MessageBus bus = new MessageBus();
        final PackageManagerHelper packageHelper = new PackageManagerHelper(context);
        storage = new DefaultPackageStorage(new DefaultPackageRepository(environment));
        installer = new PackageInstaller(context, hardwareInfo, bus,
                new PackageInstallHelper(storage, containers, connection, hardwareInfo),
                new InstallProgressMonitor(bus),
                fake(CoreTaskScheduler.class, (method, args) -> null),
                scriptEngine, fileManager, environment, new KeyHolder(Collections.emptySet()), new MapSettingsStore(),
                new ApplicationInstallationService(new AfwApplicationInstallationManager(context, packageHelper,
                        MoreExecutors.newDirectExecutorService(), bus, new ApplicationStorage(context))),
                new InstallerSettings(environment), packageHelper, new ScheduleClock(),
                fake(Scheduler.class, (method, args) -> null), fake(InstallCallback.class, (method, args) -> null),
                fake(FilePermissions.class, (method, args) -> true));
    }

    @Test
    public void installsTheApkThroughThePackageInstallerCopiesFilesAndRunsTheMainScript() throws IOException {
        final File destination = new File(folder.getRoot(), "conf.txt");
        final File pcg = writePackage("Android", destination.getPath());
        final PackageInfo apkInfo = new PackageInfo();
        apkInfo.packageName = "com.demo";
        shadowOf(context.getPackageManager()).setPackageArchiveInfo(
                new File(tmpDir, "pkg_extract/42/app.apk").getPath(), apkInfo);
        final PackageDescriptor descriptor = new PackageDescriptor(42L, "demo", pcg.getPath(), new InstallTarget("", false));

        installer.installPackage(descriptor);

        assertEquals(PackageStatus.OK, descriptor.getStatus());
        assertEquals(1, context.getPackageManager().getPackageInstaller().getAllSessions().size());
        assertEquals("hello", new String(Files.readAllBytes(destination.toPath()), StandardCharsets.UTF_8));
        assertEquals(Collections.singletonList("echo main"), scripts);
        assertEquals(1, sentMessages.size());
        assertTrue(storage.find(42L).isPresent());
        assertFalse(new File(tmpDir, "pkg_extract/42").exists());
    }

    @Test
    public void packageForAnotherPlatformIsReportedIncompatibleAndForgotten() throws IOException {
        final File pcg = writePackage("iOS", new File(folder.getRoot(), "x.txt").getPath());
        final PackageDescriptor descriptor = new PackageDescriptor(7L, "other", pcg.getPath(), new InstallTarget("", false));
        storage.save(descriptor);

        installer.installPackage(descriptor);

        assertEquals(PackageStatus.INCOMPATIBILITY, descriptor.getStatus());
        assertEquals(1, sentMessages.size());
        assertFalse(storage.find(7L).isPresent());
        assertFalse(pcg.exists());
        assertTrue(scripts.isEmpty());
    }

    @Test
    public void unknownFormatVersionIsAnInvalidPackage() throws IOException {
        final File pcg = folder.newFile("bad.pcg");
        Files.write(pcg.toPath(), new byte[]{9, 0, 0, 0, 0, 0});
        final PackageDescriptor descriptor = new PackageDescriptor(8L, "bad", pcg.getPath(), new InstallTarget("", false));

        installer.installPackage(descriptor);

        assertEquals(PackageStatus.INVALID_PACKAGE, descriptor.getStatus());
    }

    private File writePackage(final String platform, final String fileDestination) throws IOException {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(data);
        out.writeUTF("42");
        out.writeUTF("demo");
        out.writeUTF("1.0");
        out.writeUTF(platform);
        out.writeUTF("ALL");
        out.writeInt(3);
        writeEntry(out, "app.apk", "", "APK");
        writeEntry(out, "conf.txt", fileDestination, "hello");
        writeEntry(out, "|/main.cmd", "", "echo main");
        out.flush();

        final File pcg = folder.newFile(platform + ".pcg");
        final DataOutputStream file = new DataOutputStream(Files.newOutputStream(pcg.toPath()));
        file.writeByte(1);
        file.writeByte(0);
        file.writeShort(data.size());
        file.writeShort(0);
        file.write(data.toByteArray());
        file.close();
        return pcg;
    }

    private static void writeEntry(final DataOutputStream out, final String name, final String destination, final String content)
            throws IOException {
        final byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        out.writeUTF(name);
        out.writeUTF(destination);
        out.writeInt(0);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private interface Answer {
        Object answer(String method, Object[] args) throws Exception;
    }

    private static <T> T fake(final Class<T> type, final Answer answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    final Object result = answer.answer(method.getName(), args);
                    if (result == null && method.getReturnType() == boolean.class) {
                        return false;
                    }
                    return result;
                }));
    }
}
