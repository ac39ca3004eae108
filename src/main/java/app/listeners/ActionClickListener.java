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

    public final Object target;
    public final int action;

    public ActionClickListener(Object obj, int action) {
        this.action = action;
        target = obj;
    }

    public void onClick(View v) {
        switch (this.action) {
            case 0: {
                AskActivity activity = (AskActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Context context = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
                BlockListHelper blockListHelper = new BlockListHelper(context);
                Intent intent = activity.getIntent();
                String number = "";
                if (intent != null) {
                    String stringExtra = intent.getStringExtra("phone");
                    if (stringExtra != null) {
                        number = stringExtra;
                    }
                }
                ItemRecord in_case = new ItemRecord(number, 2, "", null, 8);
                Context context2 = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(context2, "applicationContext");
                blockListHelper.addToBlockList(in_case, context2);
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.sAskAddedBwToast), Toast.LENGTH_SHORT).show();
                activity.finish();
                return;
            }

            case 1: {
                BackupActivity activity2 = (BackupActivity) target;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                activity2.createDatabases();
                File externalFilesDir = activity2.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath());
                String absolutePath = externalFilesDir == null ? null : externalFilesDir.getAbsolutePath();
                String stringBuilder = activity2.getCacheDir() + "/backup";
                File file = new File(stringBuilder);
                if (!file.exists()) {
                    file.mkdir();
                }
                activity2.deleteRecursively(new File(Intrinsics.stringPlus(absolutePath, "/CallFilter_backup.gzz")));
                String string = activity2.getString(R.string.messageSaveSettings);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.messageSaveSettings)");
                activity2.appendStatus(string);
                String stringBuilder2 = Intrinsics.stringPlus(stringBuilder, "/");
                activity2.backupPreferences(new File(stringBuilder2, "Settings.zbf"), "Settings");
                String stringBuilder3 = Intrinsics.stringPlus(stringBuilder, "/");
                activity2.backupPreferences(new File(stringBuilder3, "Aa.zbf"), "agreement");
                String stringBuilder4 = Intrinsics.stringPlus(stringBuilder, "/");
                activity2.backupPreferences(new File(stringBuilder4, "Ma.zbf"), "Main");
                String stringBuilder5 = Intrinsics.stringPlus(stringBuilder, "/");
                activity2.backupPreferences(new File(stringBuilder5, "Se.zbf"), "Security");
                String string2 = activity2.getString(R.string.messageSavingDatabases);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.messageSavingDatabases)");
                activity2.appendStatus(string2);
                activity2.backupDatabase("bwDB", Intrinsics.stringPlus(stringBuilder, "/"));
                activity2.backupDatabase("RecentCalls", Intrinsics.stringPlus(stringBuilder, "/"));
                String string3 = activity2.getString(R.string.messagePackingFile);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.messagePackingFile)");
                activity2.appendStatus(string3);
                String[] files = {Intrinsics.stringPlus(stringBuilder, "/Settings.zbf"), Intrinsics.stringPlus(stringBuilder, "/Aa.zbf"), Intrinsics.stringPlus(stringBuilder, "/Ma.zbf"), Intrinsics.stringPlus(stringBuilder, "/Se.zbf"), Intrinsics.stringPlus(stringBuilder, "/bwDB"), Intrinsics.stringPlus(stringBuilder, "/RecentCalls")};
                String zipFile = Intrinsics.stringPlus(absolutePath, "/CallFilter_backup.gzz");
                try {
                    BufferedInputStream origin;
                    FileOutputStream dest = new FileOutputStream(zipFile);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(dest);
                    ZipOutputStream zipOutputStream = new ZipOutputStream(bufferedOutputStream);
                    byte[] bArr = new byte[2048];
                    int i3 = 0;
                    // Packs all six files above into the archive
                    while (true) {
                        int i4 = i3 + 1;
                        Log.v("Compress", Intrinsics.stringPlus("Adding: ", files[i3]));
                        FileInputStream fi = new FileInputStream(files[i3]);
                        origin = new BufferedInputStream(fi, 2048);
                        int slashIndex = files[i3].lastIndexOf("/");
                        String substring = files[i3].substring(slashIndex + 1);
                        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                        {
                            ZipEntry entry = new ZipEntry(substring);
                            zipOutputStream.putNextEntry(entry);
                            while (true) {
                                int count = origin.read(bArr, 0, 2048);
                                if (count == -1) break;
                                zipOutputStream.write(bArr, 0, count);
                            }
                            origin.close();
                        }
                        if (i4 > 5) {
                            zipOutputStream.close();
                            break;
                        }
                        i3 = i4;
                    }
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
                activity2.deleteRecursively(new File(stringBuilder));
                String string4;
                if (activity2.isValidBackup(Intrinsics.stringPlus(absolutePath, "/CallFilter_backup.gzz"))) {
                    string4 = activity2.getString(R.string.messageBackupCreated);
                    Intrinsics.checkNotNullExpressionValue(string4, "getString(R.string.messageBackupCreated)");
                    Toast.makeText(activity2, activity2.getString(R.string.messageBackupCreated), Toast.LENGTH_SHORT).show();
                    String string5 = activity2.getString(R.string.messageOpenSharingDialog);
                    Intrinsics.checkNotNullExpressionValue(string5, "getString(R.string.messageOpenSharingDialog)");
                    activity2.appendStatus(string5);
                } else {
                    string4 = activity2.getString(R.string.messageBackupFailed);
                    Intrinsics.checkNotNullExpressionValue(string4, "getString(R.string.messageBackupFailed)");
                }
                activity2.appendStatus(string4);
                String sharePath = "/";
                File externalFilesDir2 = activity2.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath());
                if (externalFilesDir2 != null) {
                    String absolutePath2 = externalFilesDir2.getAbsolutePath();
                    if (absolutePath2 != null) {
                        sharePath = absolutePath2;
                    }
                }
                File file2 = new File(Intrinsics.stringPlus(sharePath, "/CallFilter_backup.gzz"));
                if (file2.exists()) {
                    Uri b = FileProvider.getUriForFile(activity2, Intrinsics.stringPlus(activity2.getApplicationContext().getPackageName(), ".provider"), file2);
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("application/zip");
                    shareIntent.putExtra("android.intent.extra.STREAM", b);
                    shareIntent.addFlags(1);
                    shareIntent.putExtra("android.intent.extra.SUBJECT", activity2.getString(R.string.textBackupSharingSubject));
                    shareIntent.putExtra("android.intent.extra.TEXT", activity2.getString(R.string.textBackupSharingText));
                    activity2.startActivity(Intent.createChooser(shareIntent, activity2.getString(R.string.textBackupSharingTitle)));
                }
                return;
            }
            case 2: {
                CoinActivity activity4 = (CoinActivity) target;
                Intrinsics.checkNotNullParameter(activity4, "this$0");
                String obj = ((EditText) activity4.findViewById(R.id.editTextTextPersonName)).getText().toString();
                if (obj.length() > 22) {
                    String substring2 = obj.substring(0, 4);
                    Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    String substring3 = obj.substring(8, 9);
                    Intrinsics.checkNotNullExpressionValue(substring3, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    String substring4 = obj.substring(13, 14);
                    Intrinsics.checkNotNullExpressionValue(substring4, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    String substring5 = obj.substring(18, 19);
                    Intrinsics.checkNotNullExpressionValue(substring5, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    if (Intrinsics.areEqual(substring2, "GPA.") & Intrinsics.areEqual(substring3, substring4) & Intrinsics.areEqual(substring4, substring5) & Intrinsics.areEqual(substring5, "-")) {
                        Context applicationContext2 = activity4.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext2, "applicationContext");
                        PurchaseVerifier verifier = new PurchaseVerifier(applicationContext2);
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
                Toast.makeText(activity4.getApplicationContext(), activity4.getString(R.string.coin_order_id_is_not_valid), Toast.LENGTH_SHORT).show();
                return;
            }
            case 3: {
                DisableSecurityActivity activity5 = (DisableSecurityActivity) target;
                Intrinsics.checkNotNullParameter(activity5, "this$0");
                activity5.disableFor(1000L * 3600 * 3);
                return;
            }
            case 4: {
                First5Fragment fragment = (First5Fragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                NavHostFragment.findNavController(fragment).navigate(R.id.action_First5Fragment_to_Second4Fragment, null, null);
                return;
            }
            case 5: {
                HelpDefaultApp79 activity6 = (HelpDefaultApp79) target;
                Intrinsics.checkNotNullParameter(activity6, "this$0");
                Uri uri = Uri.parse(activity6.getString(R.string.sHelpPrivacyUrl));
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                activity6.startActivity(intent);
                return;
            }
            case 6: {
                HelpPrivacy this$03 = (HelpPrivacy) target;
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                Intent intent = Build.VERSION.SDK_INT < 29 ? new Intent(this$03, HelpDefaultApp79.class) : new Intent(this$03, HelpDefaultApp10.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                this$03.startActivity(intent);
                this$03.finish();
                return;
            }

            case 7: {
                PassiveModeActivity activity7 = (PassiveModeActivity) target;
                Intrinsics.checkNotNullParameter(activity7, "this$0");
                Uri uri = Uri.parse(activity7.getString(R.string.db_help_link));
                Intent intent =  new Intent("android.intent.action.VIEW", uri);
                activity7.startActivity(intent);
                return;
            }

            case 8: {
                addReview_positive activity8 = (addReview_positive) target;
                Intrinsics.checkNotNullParameter(activity8, "this$0");
                activity8.startReviewFinal(3);
                return;
            }

            case 9: {
                addReview_question activity9 = (addReview_question) target;
                Intrinsics.checkNotNullParameter(activity9, "this$0");
                String stringExtra2 = activity9.getIntent().getStringExtra("phone");
                Intent intent9 = new Intent(activity9, addReview_positive.class);
                intent9.putExtra("phone", stringExtra2);
                activity9.startActivity(intent9);
                return;
            }

            default: {
                final StatusFragment this$0 = (StatusFragment) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intent intent4 = Build.VERSION.SDK_INT < 29 ? new Intent(this$0.requireContext(), HelpDefaultApp79.class) : new Intent(this$0.requireContext(), HelpDefaultApp10.class);
                this$0.requireActivity().startActivityForResult(intent4, MainActivity.AGREEMENT);
                return;
            }
        }
    }
}
