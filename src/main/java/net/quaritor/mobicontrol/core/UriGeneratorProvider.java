package net.quaritor.mobicontrol.core;

import android.net.Uri;

import java.io.File;

/**
 * Makes the URI under which another app may open one of the agent's files.
 */
public interface UriGeneratorProvider {

    Uri getUri(File file);
}
