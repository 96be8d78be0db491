package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>Provides means to bind particular <tt>ScriptEngine</tt> for RemoteControl scripting sake.</p>
 */
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface ScriptSourceBinding {}
