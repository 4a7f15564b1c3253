/*
 * Adds no members and behaves exactly like the inherited barcodescanner CaptureActivity.
 */
package com.selvaza.audiofoto.unused;

import com.journeyapps.barcodescanner.CaptureActivity;

public class AnyOrientationActivity extends CaptureActivity {
}
