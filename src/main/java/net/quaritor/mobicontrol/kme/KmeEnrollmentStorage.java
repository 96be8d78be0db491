package net.quaritor.mobicontrol.kme;

/**
 * Knox Mobile Enrollment storage, bound as a singleton by the Knox enrollment module. No caller in
 * the tree uses a member of it, so it holds none.
 */
public class KmeEnrollmentStorage {
}
