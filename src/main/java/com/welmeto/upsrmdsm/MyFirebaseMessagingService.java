/*
 * Declares an empty class that has no members or behaviour here.
 */
package com.welmeto.upsrmdsm;

public class MyFirebaseMessagingService
{

}
