/*
 * Empty push reporter class with no fields or methods.
 */
package com.talreren.business.push;

public class PushReporter {
}
