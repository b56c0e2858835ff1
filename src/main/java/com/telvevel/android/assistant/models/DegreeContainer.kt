/*
 * Holds a read-only list of Segment entries under the degrees property.
 */
package com.telvevel.android.assistant.models

class DegreeContainer (val degrees: List<Segment>)
