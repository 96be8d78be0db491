/*
 * Expands %username% to the user name held by the enrollment manager, read on each expansion; a
 * null name becomes empty text.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.EnrollmentManager;

class UsernameMacro extends EventListener {
    private final EnrollmentManager enrollmentManager;

    @Inject
    public UsernameMacro(EnrollmentManager enrollmentManager) {
        super("username");
        this.enrollmentManager = enrollmentManager;
    }

    @Override
    public String getValue() {
        return enrollmentManager.getUserName();
    }
}
