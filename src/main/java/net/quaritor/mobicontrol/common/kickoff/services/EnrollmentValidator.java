/*
 * Checks enrollment input and decides how enrollment may start, reporting each outcome to an
 * EnrollmentListener. validate either probes the enrollment URL on a background task or checks the
 * model at once; both paths end in doEnroll, which tries URL, host name and enrollment ID in that
 * order. Only one URL probe is current at a time: urlCheckTask holds the latest wrapper, and each
 * task compares itself with that wrapper's callback before touching the listener. setCallback must
 * run before validate, because it also resolves the error strings that doEnroll reports.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.kickoff.services.dse.HttpServerChecker;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.util.EnrollmentIdUtils;
import net.quaritor.mobicontrol.util.HostNameUtils;
import net.quaritor.mobicontrol.util.task.AsyncTaskCallback;
import net.quaritor.mobicontrol.util.task.AsyncTaskFactory;
import net.quaritor.mobicontrol.util.task.AsyncTaskWrapper;
import net.quaritor.mobicontrol.webserviceclient.WebServiceClientConfig;

public class EnrollmentValidator {
    private final HttpServerChecker serverValidator;
    private final DeploymentServerChecker deploymentServerChecker;
    private final WebServiceClientConfig webClient;
    private final AsyncTaskFactory taskRunner;
    private final StringRetriever stringResolver;
    private final Logger2 logger;

    private EnrollmentListener callback;
    private String noDeviceClassMessage;
    private String noSiteNameMessage;
    private String wrongInputMessage;

    /**
     * Latest URL probe; replaced on every URL validation and read by running tasks to tell whether
     * a newer probe has superseded them.
     */
    private AsyncTaskWrapper<Void> urlCheckTask;


    @Inject
    public EnrollmentValidator(final WebServiceClientConfig webClient, HttpServerChecker serverValidator,
                               DeploymentServerChecker deploymentServerChecker, AsyncTaskFactory taskRunner,
                               StringRetriever stringResolver, Logger2 logger) {
        this.serverValidator = serverValidator;
        this.deploymentServerChecker = deploymentServerChecker;
        this.webClient = webClient;
        this.taskRunner = taskRunner;
        this.stringResolver = stringResolver;
        this.logger = logger;
    }

    public void setCallback(EnrollmentListener callback) {
        this.callback = callback;
        noDeviceClassMessage = stringResolver.getString(StringKey.ENROLLMENT_MISSING_DEVICE_CLASS);
        noSiteNameMessage = stringResolver.getString(StringKey.ENROLLMENT_MISSING_SITE_NAME);
        wrongInputMessage = stringResolver.getString(StringKey.ENROLLMENT_WRONG_INPUT);
    }

    EnrollmentListener getCallback(){
        return this.callback;
    }

    public void validate(EnrollmentModel enrollment, boolean isManual) {

        // Only input flagged as a URL needs the network probe; any other input is checked on the
        // calling thread right away.
        if(enrollment.isEnrollmentUrlValid())
        {
            // The old task is cancelled with interruption and then replaced, so if it still runs,
            // its equals check against urlCheckTask fails and it stays silent.
            cancelPendingCheck();
            UrlCheckTask task = new UrlCheckTask(enrollment, isManual);
            urlCheckTask = taskRunner.create(task);
            urlCheckTask.execute();
        } else {
            enrollIfValid(enrollment);
        }
    }

    private void enrollIfValid(EnrollmentModel enrollment) {
        // onValidationComplete follows only a started enrollment; every rejected model has already
        // produced onValidationError inside doEnroll.
        if (doEnroll(enrollment)){
            callback.onValidationComplete();
        }
    }

    /**
     * Accepts input that is a host name, an enrollment ID, or a string
     * EnrollmentModelFactory.parseUrl turns into a present model; any one match is enough.
     */
    public static boolean isValidInput(String input) {
        return HostNameUtils.isValidHostName(input)
                || EnrollmentIdUtils.isEnrollmentId(input)
                || isValidEnrollmentId(input);
    }

    private boolean doEnroll(EnrollmentModel enrollment) {

        logger.debug("[%s] Enrolling, the parameters are: %s ", getClassName() , enrollment);

        // The web service client is switched off when the model carries a valid enrollment ID and
        // on otherwise, before any branch is chosen.
        webClient.setEnabled(!enrollment.getEnrollmentIdValid());

        // Branch order sets priority: a model flagged as both URL and host name enrolls by URL and
        // skips the device class and site name checks.
        if (enrollment.isEnrollmentUrlValid())
        {
            logger.debug("[%s] Enrolling using URL: %s", getClassName(), enrollment.getEnrollmentId());
            callback.setupAndStartEnrollment(enrollment);
            return true;
        }
        else if (enrollment.isHostNameValid())
        {
            // Host-name enrollment needs a device class and then a site name; a model missing both
            // reports only the device class message.
            if (!enrollment.isDeviceClassValid()) {
                logger.debug("[EnrollmentForm] Device Class is not valid, abort..");
                callback.onValidationError(noDeviceClassMessage);
                return false;
            }

            if (!enrollment.isSiteNameValid()) {
                logger.debug("[%s] Site Name is not valid, abort..", getClassName());
                callback.onValidationError(noSiteNameMessage);
                return false;
            }

            logger.debug("[%s] Enrolling using the IP Address or Host Name: %s", getClassName(), enrollment.getEnrollmentId());
            callback.setupAndStartEnrollment(enrollment);
            return true;

        }
        else if (enrollment.isEnrollmentId()){

            logger.debug("[%s] Enrolling using the Enrollment ID: %s", getClassName(), enrollment.getEnrollmentId());
            callback.setupAndStartEnrollment(enrollment);
            return true;
        }
        else{
            callback.onValidationError(wrongInputMessage);
        }
        return false;
    }

    private static boolean isValidEnrollmentId(String input){
        return EnrollmentModelFactory.parseUrl(input).isPresent();
    }


    private void cancelPendingCheck() {
        if(urlCheckTask != null){
            urlCheckTask.cancel(true);
        }
    }

    private String getClassName() {
        return getClass().getSimpleName();
    }

    // Detects the kind of server behind the enrollment URL; only the latest task reports back.
    private final class UrlCheckTask implements AsyncTaskCallback<ServerType, Void> {
        private final EnrollmentModel enrollment;
        private final boolean newEnrollment;

        private UrlCheckTask(EnrollmentModel enrollment, boolean newEnrollment) {
            this.enrollment = enrollment;
            this.newEnrollment = newEnrollment;
        }

        @Override
        public void onPreExecute() {
            // Only the current task raises onStartValidateUrl, so a superseded task never starts
            // the listener's progress indication.
            if(urlCheckTask.getCallback().equals(this)) {
                callback.onStartValidateUrl();
            }
        }

        @Override
        public ServerType doInBackground(Void... params) {
            // A superseded task or a null model skips both probes and returns UNKNOWN; otherwise
            // an HTTP server is chosen over a deployment server when both checks would pass.
            if(urlCheckTask.getCallback().equals(this) && Optional.fromNullable(enrollment).isPresent())
            {
                if(serverValidator.isHttpServer(enrollment)){
                    return ServerType.HTTP_SERVER;
                }
                if(deploymentServerChecker.isDeploymentServer(enrollment)){
                    return ServerType.DEPLOYMENT_SERVER;
                }
            }
            return ServerType.UNKNOWN;
        }

        @Override
        public void onPostExecute( ServerType result) {

            logger.debug("[EnrollmentForm.CheckUrl][onPostExecute] server type? %s", result) ;

            // Results from a superseded task are dropped here, before onEndValidateUrl, leaving
            // the listener to the newer task.
            if(!urlCheckTask.getCallback().equals(this)) {
                return;
            }

            callback.onEndValidateUrl();

            if(result == ServerType.HTTP_SERVER)
            {
                enrollIfValid(enrollment);
            }
            else if(result == ServerType.DEPLOYMENT_SERVER)
            {
                // A deployment server clears the URL flag, so a later doEnroll falls through to
                // the host-name or enrollment-ID branch.
                EnrollmentModel temp = new EnrollmentModel.EnrollmentModelBuilder(enrollment).setEnrollmentUrlValid(false).build();
                // newEnrollment holds the isManual flag from validate: when set, the cleared model
                // goes back through onResult(false, ...) instead of being enrolled.
                if(newEnrollment) {
                    callback.onResult(false, temp);
                }
                else
                {
                    enrollIfValid(temp);
                }
            }
            else {
                // For an unknown server the URL and host-name flags are cleared, so the input can still
                // enroll only as an enrollment ID.
                EnrollmentModel temp = new EnrollmentModel.EnrollmentModelBuilder(enrollment).setHostNameValid(false).setEnrollmentUrlValid(false).build();
                if(temp.isEnrollmentId()){
                    enrollIfValid(temp);
                }
                else {
                    callback.onResult(false, temp);
                }
            }
        }
    }

    /**
     * Outcome of a URL probe; UNKNOWN also covers a probe that was skipped.
     */
    private enum ServerType {
        HTTP_SERVER,
        DEPLOYMENT_SERVER,
        UNKNOWN
    }
}
