/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.brirotro.sdk.repository.local.disk;

public class SettingsPreference {

}
