/*
 * Keeps a list of email client names and a list of package names.
 */
package com.telvevel.android.assistant.models

class EmailIntentOptions(var emailClientNames: List<String>, var emailClientPackageNames: List<String>)
