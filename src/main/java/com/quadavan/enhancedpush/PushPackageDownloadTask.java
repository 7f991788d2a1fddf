/*
 * Connects the zip download for one push package to its EnhancedPushNotification: after extraction
 * it calls owner.buildFromJsonFile on the download thread. onFailed has no body, so a failed
 * download or extraction ends with only the base class's log entry.
 */
package com.quadavan.enhancedpush;

import com.quadavan.utils.BKUtilLogger;

class PushPackageDownloadTask extends EnhancedPushNotification.BaseZipDownloadTask {
    final EnhancedPushNotification owner;

    PushPackageDownloadTask(EnhancedPushNotification enhancedPushNotification, String source, String target, String extractDir, String folder, String jsonFileName) {
        super(source, target, extractDir, folder, jsonFileName);
        owner = enhancedPushNotification;
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onExtracted() {
        BKUtilLogger.showErrorLog("bk_test", " zip extracted");
        // Runs on the download thread; buildFromJsonFile reads the owner's activityDirPath, which
        // was set before this task started.
        owner.buildFromJsonFile();
    }
}
