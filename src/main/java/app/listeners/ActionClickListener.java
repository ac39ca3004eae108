/*
 * Dispatches button clicks for several screens through one View.OnClickListener. The action code
 * fixed at construction picks a branch in onClick, and that branch casts the stored target to the
 * screen type it expects and calls into it. The branches add the caller's number to the block
 * list, build and share a zipped backup, check and save a coin order ID, pause protection,
 * navigate, or open help and review screens. Target and action are chosen together, so a
 * mismatched pair fails with ClassCastException on the first click.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.navigation.fragment.NavHostFragment;

import app.calls.BlockListHelper;
import app.calls.ItemRecord;

import callfilter.app.AskActivity;
import callfilter.app.BackupActivity;
import callfilter.app.CoinActivity;
import callfilter.app.DisableSecurityActivity;
import callfilter.app.First5Fragment;
import callfilter.app.HelpDefaultApp10;
import callfilter.app.HelpDefaultApp79;
import callfilter.app.HelpPrivacy;
import callfilter.app.MainActivity;
import callfilter.app.PassiveModeActivity;
import callfilter.app.R;
import callfilter.app.addReview_positive;
import callfilter.app.addReview_question;
import callfilter.app.ui.status.StatusFragment;

import kotlin.jvm.internal.Intrinsics;

import billing.PurchaseVerifier;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Typed as Object because each action code expects a different screen class; any code outside
     * 0 to 9 expects a StatusFragment.
     */
    public final Object target;
    public final int action;

    public ActionClickListener(Object obj, int action) {
        this.action = action;
        target = obj;
    }

    public void onClick(View v) {
        // Each case ends in its own return, so no branch falls through into the next.
        switch (this.action) {
            // Adds the number from the launching intent to the block list, confirms with a toast
            // and closes the ask screen.
            case 0: {
                AskActivity askActivity = (AskActivity) target;
                Intrinsics.checkNotNullParameter(askActivity, "this$0");
                Context helperContext = askActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(helperContext, "applicationContext");
                BlockListHelper blockListHelper = new BlockListHelper(helperContext);
                Intent intent = askActivity.getIntent();
                // Stays empty when the intent or its "phone" extra is missing, so a record is
                // still added, with an empty number.
                String number = "";
                if (intent != null) {
                    String phoneExtra = intent.getStringExtra("phone");
                    if (phoneExtra != null) {
                        number = phoneExtra;
                    }
                }
                ItemRecord record = new ItemRecord(number, 2, "", null, 8);
                Context recordContext = askActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(recordContext, "applicationContext");
                blockListHelper.addToBlockList(record, recordContext);
                Toast.makeText(askActivity.getApplicationContext(), askActivity.getString(R.string.sAskAddedBwToast), Toast.LENGTH_SHORT).show();
                askActivity.finish();
                return;
            }

            // The backup runs in a fixed order: stage copies of the preferences and databases in
            // cache/backup, zip them into CallFilter_backup.gzz in the external files folder,
            // delete the staging folder, check the archive, then offer it for sharing.
            case 1: {
                BackupActivity backupActivity = (BackupActivity) target;
                Intrinsics.checkNotNullParameter(backupActivity, "this$0");
                backupActivity.createDatabases();
                File externalFilesDir = backupActivity.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath());
                String exportDirPath = externalFilesDir == null ? null : externalFilesDir.getAbsolutePath();
                String backupDirPath = backupActivity.getCacheDir() + "/backup";
                File backupDir = new File(backupDirPath);
                // mkdir creates only the last level, which is enough because the cache directory
                // itself already exists.
                if (!backupDir.exists()) {
                    backupDir.mkdir();
                }
                // An archive left from an earlier run is removed first, so the validity check
                // further down can only see the file written by this run.
                backupActivity.deleteRecursively(new File(Intrinsics.stringPlus(exportDirPath, "/CallFilter_backup.gzz")));
                String settingsMessage = backupActivity.getString(R.string.messageSaveSettings);
                Intrinsics.checkNotNullExpressionValue(settingsMessage, "getString(R.string.messageSaveSettings)");
                backupActivity.appendStatus(settingsMessage);
                String backupDirPrefix = Intrinsics.stringPlus(backupDirPath, "/");
                // Each preferences file is saved under a short file name; these four names must
                // match the first four paths in the files array below.
                backupActivity.backupPreferences(new File(backupDirPrefix, "Settings.zbf"), "Settings");
                backupActivity.backupPreferences(new File(backupDirPrefix, "Aa.zbf"), "agreement");
                backupActivity.backupPreferences(new File(backupDirPrefix, "Ma.zbf"), "Main");
                backupActivity.backupPreferences(new File(backupDirPrefix, "Se.zbf"), "Security");
                String databasesMessage = backupActivity.getString(R.string.messageSavingDatabases);
                Intrinsics.checkNotNullExpressionValue(databasesMessage, "getString(R.string.messageSavingDatabases)");
                backupActivity.appendStatus(databasesMessage);
                // Both databases are copied into the staging folder under their own names,
                // matching the last two paths in the files array.
                backupActivity.backupDatabase("bwDB", backupDirPrefix);
                backupActivity.backupDatabase("RecentCalls", backupDirPrefix);
                String packingMessage = backupActivity.getString(R.string.messagePackingFile);
                Intrinsics.checkNotNullExpressionValue(packingMessage, "getString(R.string.messagePackingFile)");
                backupActivity.appendStatus(packingMessage);
                // Order and count matter: the packing loop reads exactly indexes 0 to 5 of this
                // array.
                String[] files = {Intrinsics.stringPlus(backupDirPath, "/Settings.zbf"), Intrinsics.stringPlus(backupDirPath, "/Aa.zbf"), Intrinsics.stringPlus(backupDirPath, "/Ma.zbf"), Intrinsics.stringPlus(backupDirPath, "/Se.zbf"), Intrinsics.stringPlus(backupDirPath, "/bwDB"), Intrinsics.stringPlus(backupDirPath, "/RecentCalls")};
                String zipFile = Intrinsics.stringPlus(exportDirPath, "/CallFilter_backup.gzz");
                try {
                    BufferedInputStream origin;
                    FileOutputStream fileOutput = new FileOutputStream(zipFile);
                    BufferedOutputStream bufferedOutput = new BufferedOutputStream(fileOutput);
                    ZipOutputStream zipOutput = new ZipOutputStream(bufferedOutput);
                    // One 2048-byte buffer is reused for every file; each read fills at most that
                    // many bytes.
                    byte[] buffer = new byte[2048];
                    int index = 0;
                    // Packs all six files above into the archive
                    while (true) {
                        int nextIndex = index + 1;
                        Log.v("Compress", Intrinsics.stringPlus("Adding: ", files[index]));
                        FileInputStream fileInput = new FileInputStream(files[index]);
                        origin = new BufferedInputStream(fileInput, 2048);
                        // The entry name is the text after the last slash, so
                        // ".../backup/Settings.zbf" becomes "Settings.zbf" and the archive holds
                        // flat names with no folders.
                        int slashIndex = files[index].lastIndexOf("/");
                        String entryName = files[index].substring(slashIndex + 1);
                        Intrinsics.checkNotNullExpressionValue(entryName, "this as java.lang.String).substring(startIndex)");
                        {
                            ZipEntry zipEntry = new ZipEntry(entryName);
                            zipOutput.putNextEntry(zipEntry);
                            while (true) {
                                int count = origin.read(buffer, 0, 2048);
                                // read returns -1 at end of file, which ends this entry.
                                if (count == -1) break;
                                zipOutput.write(buffer, 0, count);
                            }
                            origin.close();
                        }
                        // nextIndex passes 5 only after the sixth file (index 5) has been written,
                        // so the zip stream is closed once, after all six entries.
                        if (nextIndex > 5) {
                            zipOutput.close();
                            break;
                        }
                        index = nextIndex;
                    }
                } catch (Exception ex) {
                    // Any read or write error, such as a missing staged file, is only sent to
                    // Crashlytics; the steps below still run, and the validity check reports the
                    // failure.
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
                // The staging copies are removed whether or not packing succeeded.
                backupActivity.deleteRecursively(new File(backupDirPath));
                String resultMessage;
                // Both outcomes end by appending resultMessage to the status; only success also
                // shows a toast and the sharing notice.
                if (backupActivity.isValidBackup(Intrinsics.stringPlus(exportDirPath, "/CallFilter_backup.gzz"))) {
                    resultMessage = backupActivity.getString(R.string.messageBackupCreated);
                    Intrinsics.checkNotNullExpressionValue(resultMessage, "getString(R.string.messageBackupCreated)");
                    Toast.makeText(backupActivity, backupActivity.getString(R.string.messageBackupCreated), Toast.LENGTH_SHORT).show();
                    String sharingMessage = backupActivity.getString(R.string.messageOpenSharingDialog);
                    Intrinsics.checkNotNullExpressionValue(sharingMessage, "getString(R.string.messageOpenSharingDialog)");
                    backupActivity.appendStatus(sharingMessage);
                } else {
                    resultMessage = backupActivity.getString(R.string.messageBackupFailed);
                    Intrinsics.checkNotNullExpressionValue(resultMessage, "getString(R.string.messageBackupFailed)");
                }
                backupActivity.appendStatus(resultMessage);
                // Works out the export folder again, falling back to "/" when no external files
                // folder is available; sharing then happens only if the archive exists there.
                String sharePath = "/";
                File shareDir = backupActivity.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath());
                if (shareDir != null) {
                    String shareDirPath = shareDir.getAbsolutePath();
                    if (shareDirPath != null) {
                        sharePath = shareDirPath;
                    }
                }
                File backupFile = new File(Intrinsics.stringPlus(sharePath, "/CallFilter_backup.gzz"));
                if (backupFile.exists()) {
                    // The FileProvider authority is the package name plus ".provider" and must
                    // match the provider the app declares; FLAG_GRANT_READ_URI_PERMISSION lets the
                    // chosen app read the file.
                    Uri backupUri = FileProvider.getUriForFile(backupActivity, Intrinsics.stringPlus(backupActivity.getApplicationContext().getPackageName(), ".provider"), backupFile);
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("application/zip");
                    shareIntent.putExtra("android.intent.extra.STREAM", backupUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra("android.intent.extra.SUBJECT", backupActivity.getString(R.string.textBackupSharingSubject));
                    shareIntent.putExtra("android.intent.extra.TEXT", backupActivity.getString(R.string.textBackupSharingText));
                    backupActivity.startActivity(Intent.createChooser(shareIntent, backupActivity.getString(R.string.textBackupSharingTitle)));
                }
                return;
            }
            // Saves a typed order ID and marks the app as subscribed, but only when the ID has the
            // expected shape; every other input shows the not-valid message.
            case 2: {
                CoinActivity activity4 = (CoinActivity) target;
                Intrinsics.checkNotNullParameter(activity4, "this$0");
                String obj = ((EditText) activity4.findViewById(R.id.editTextTextPersonName)).getText().toString();
                // Checking the length first keeps substring(18, 19) in range; shorter input goes
                // straight to the not-valid message.
                if (obj.length() > 22) {
                    String substring2 = obj.substring(0, 4);
                    Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    String substring3 = obj.substring(8, 9);
                    Intrinsics.checkNotNullExpressionValue(substring3, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    String substring4 = obj.substring(13, 14);
                    Intrinsics.checkNotNullExpressionValue(substring4, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    String substring5 = obj.substring(18, 19);
                    Intrinsics.checkNotNullExpressionValue(substring5, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    // The input must start with "GPA." and have '-' at indexes 8, 13 and 18. For
                    // example, a 24-character ID shaped GPA.xxxx-xxxx-xxxx-xxxxx passes. Because &
                    // does not short-circuit, all four comparisons always run.
                    if (Intrinsics.areEqual(substring2, "GPA.") & Intrinsics.areEqual(substring3, substring4) & Intrinsics.areEqual(substring4, substring5) & Intrinsics.areEqual(substring5, "-")) {
                        Context applicationContext2 = activity4.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext2, "applicationContext");
                        PurchaseVerifier verifier = new PurchaseVerifier(applicationContext2);
                        // Settings gets the subscribed flag, the token "coin" and the ID under
                        // both coinOrder and order before verifyOrder is called; apply writes in
                        // the background.
                        SharedPreferences sp2 = applicationContext2.getSharedPreferences("Settings", 0);
                        SharedPreferences.Editor e2 = sp2 != null ? sp2.edit() : null;
                        if (e2 != null) {
                            e2.putBoolean("isSubscribed", true);
                        }
                        if (e2 != null) {
                            e2.putString("token", "coin");
                        }
                        if (e2 != null) {
                            e2.putString("coinOrder", obj);
                        }
                        if (e2 != null) {
                            e2.putString("order", obj);
                        }
                        if (e2 != null) {
                            e2.apply();
                        }
                        verifier.verifyOrder("coin", obj, 1);
                        ((TextView) activity4.findViewById(R.id.textView33)).setText(activity4.getString(R.string.coin_id_enteres_and_saved));
                        Toast.makeText(activity4.getApplicationContext(), activity4.getString(R.string.coin_id_enteres_and_saved), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                ((TextView) activity4.findViewById(R.id.textView33)).setText(activity4.getString(R.string.coin_order_id_is_not_valid));
                // Reached for every input that is too short or has the wrong shape; nothing is
                // saved.
                Toast.makeText(activity4.getApplicationContext(), activity4.getString(R.string.coin_order_id_is_not_valid), Toast.LENGTH_SHORT).show();
                return;
            }
            // Calls disableFor on the security screen with a fixed duration.
            case 3: {
                DisableSecurityActivity disableSecurityActivity = (DisableSecurityActivity) target;
                Intrinsics.checkNotNullParameter(disableSecurityActivity, "this$0");
                // 1000 × 3600 × 3 = 10,800,000, the number of milliseconds in three hours; the
                // 1000L makes the arithmetic long.
                disableSecurityActivity.disableFor(1000L * 3600 * 3);
                return;
            }
            case 4: {
                First5Fragment fragment = (First5Fragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Moves from First5Fragment to Second4Fragment through the navigation graph, with
                // no arguments and no navigation options.
                NavHostFragment.findNavController(fragment).navigate(R.id.action_First5Fragment_to_Second4Fragment, null, null);
                return;
            }
            case 5: {
                HelpDefaultApp79 helpActivity = (HelpDefaultApp79) target;
                Intrinsics.checkNotNullParameter(helpActivity, "this$0");
                // Opens the privacy link in whatever app handles a VIEW intent for that URI.
                Uri uri = Uri.parse(helpActivity.getString(R.string.sHelpPrivacyUrl));
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                helpActivity.startActivity(intent);
                return;
            }
            case 6: {
                HelpPrivacy helpPrivacy = (HelpPrivacy) target;
                Intrinsics.checkNotNullParameter(helpPrivacy, "this$0");
                // Android 10 (API 29) and newer get HelpDefaultApp10, older versions get
                // HelpDefaultApp79.
                Intent intent = Build.VERSION.SDK_INT < 29 ? new Intent(helpPrivacy, HelpDefaultApp79.class) : new Intent(helpPrivacy, HelpDefaultApp10.class);
                // FORWARD_RESULT together with finish sends the help screen's result back to
                // whoever started HelpPrivacy, instead of to this activity, which is closing.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                helpPrivacy.startActivity(intent);
                helpPrivacy.finish();
                return;
            }

            case 7: {
                PassiveModeActivity passiveModeActivity = (PassiveModeActivity) target;
                Intrinsics.checkNotNullParameter(passiveModeActivity, "this$0");
                // Opens the database help link in an external viewer.
                Uri uri = Uri.parse(passiveModeActivity.getString(R.string.db_help_link));
                Intent intent =  new Intent("android.intent.action.VIEW", uri);
                passiveModeActivity.startActivity(intent);
                return;
            }

            case 8: {
                addReview_positive positiveReviewActivity = (addReview_positive) target;
                Intrinsics.checkNotNullParameter(positiveReviewActivity, "this$0");
                // Passes the fixed value 3 to startReviewFinal.
                positiveReviewActivity.startReviewFinal(3);
                return;
            }

            case 9: {
                addReview_question questionActivity = (addReview_question) target;
                Intrinsics.checkNotNullParameter(questionActivity, "this$0");
                // The "phone" extra is passed on unchanged and may be null; this screen stays open
                // underneath the new one.
                String phone = questionActivity.getIntent().getStringExtra("phone");
                Intent positiveReviewIntent = new Intent(questionActivity, addReview_positive.class);
                positiveReviewIntent.putExtra("phone", phone);
                questionActivity.startActivity(positiveReviewIntent);
                return;
            }

            // Every action other than 0 to 9 lands here.
            default: {
                final StatusFragment statusFragment = (StatusFragment) target;
                Intrinsics.checkNotNullParameter(statusFragment, "this$0");
                Intent helpIntent = Build.VERSION.SDK_INT < 29 ? new Intent(statusFragment.requireContext(), HelpDefaultApp79.class) : new Intent(statusFragment.requireContext(), HelpDefaultApp10.class);
                // The same API 29 split picks the help screen. startActivityForResult runs on the
                // host activity, so the result with request code MainActivity.AGREEMENT arrives in
                // the activity's onActivityResult, not the fragment's.
                statusFragment.requireActivity().startActivityForResult(helpIntent, MainActivity.AGREEMENT);
                return;
            }
        }
    }
}
