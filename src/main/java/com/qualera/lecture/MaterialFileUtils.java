/*
 * Static helpers that act on one subject's materials and report each outcome in a dialog or
 * notification. Delete asks for confirmation and then removes every cached file item's local copy
 * and its asset file. Delete and import hand their file work to ThreadUtils together with a
 * follow-up that reports the result. Export writes the subject's zip through an ArchiveExporter
 * callback. Import copies, from a chosen zip, only the entries named like the local files of the
 * subject's missing items, placing them in the subject's material folder.
 */
package com.qualera.lecture;

import app.core.AssetUtils;
import app.course.LectureItem;
import app.course.Subject;
import app.files.ArchiveExporter;
import app.notify.NotificationHelper;
import app.res.attrs.ActivityHost;
import app.screen.Result;
import app.screen.TextUtils;
import app.screen.ThreadUtils;
import app.ui2.ViewFactory;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class MaterialFileUtils {

    /**
     * Gathers, for each cached file item, its local path, asset file name and size. These paths
     * drive the deletion, and the count and total size drive the confirmation text.
     */
    public static void confirmDeleteMaterials(Subject subject, Context context) {

        List<String> lemPathList = new ArrayList<>();
        List<String> filePathList = new ArrayList<>();
        long totalSize = 0;
        String fileSize;

        for(LectureItem data : (List<LectureItem>) subject.materials) {
            // Non-file and uncached items are skipped, so the count and total cover only files
            // actually on the device.
            if (!data.isFileType() || data.isNotCached()) {
                continue;
            }

            lemPathList.add(data.getLocalLemPath());

            totalSize += data.file.FileSize;

            filePathList.add(data.file.Filename);
        }

        String title = "Delete Downloaded Materials";
        String message;
        int count;
        String plural;

        // With nothing cached, an information dialog replaces the confirmation and nothing is
        // deleted.
        if (lemPathList.size() == 0) {

            message = String.format("There is no downloaded %s class materials.", subject.subjectName);

            ViewFactory.showSimpleDialog(context, message, title);

            return;
        }


        count = lemPathList.size();

        // For example, a count of 3 gives "3 … class materials" and a count of 1 gives "1 … class
        // material".
        plural  = count > 1 ? "s" : "";

        fileSize = TextUtils.formatBytes(totalSize);

        message = String.format("You are about to delete %s %s class material%s with a total size of %s. Confirm if you really want to proceed", count, subject.subjectName, plural, fileSize);

        ViewFactory.showDialog(
                context,
                message,
                title,
                "Proceed",
                () -> {

                    // Deletion starts only from Proceed, using the lists and count captured when
                    // the dialog was built.
                    runDeleteMaterials(
                            lemPathList,
                            filePathList,
                            context,
                            count,
                            subject,
                            plural
                    );
                },
                "Cancel"
        );
    }

    /**
     * Passes the deletion and the result notification to ThreadUtils.runInBackground as its two
     * tasks.
     */
    private static void runDeleteMaterials(
            List<String> lemPathList,
            List<String> filePathList,
            Context context,
            int count,
            Subject subject,
            String plural
    ) {

        ThreadUtils.runInBackground(
                () -> deleteMaterialFiles(
                        lemPathList,
                        filePathList
                ),
                () -> showDeleteResult(
                        context,
                        count,
                        subject,
                        plural
                )
        );
    }

    /**
     * Removes both copies of each item: the file at its local path and the asset file found by its
     * name. File.delete reports failure by returning false, not by throwing.
     */
    private static void deleteMaterialFiles(
            List<String> lemPathList,
            List<String> filePathList
    ) {

        for (String path : lemPathList) {
            new File(path).delete();
        }

        for (String name : filePathList) {

            File file = AssetUtils.getFile(name);

            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * The count and plural come from the confirmation step, so the notice repeats the number that
     * was announced.
     */
    private static void showDeleteResult(
            Context context,
            int count,
            Subject subject,
            String plural
    ) {

        NotificationHelper.showNotification(
                context,
                "Delete Materials",
                String.format(
                        "%s %s class material%s successfully deleted",
                        count,
                        subject.subjectName,
                        plural
                )
        );
    }

    public static void exportMaterials(Subject subject, Context context) {

        // A one-element array lets the anonymous callback store the dialog made in onStart,
        // because captured locals must be effectively final.
        AlertDialog[] progressDialog = new AlertDialog[1];

        ArchiveExporter exporter =
                new ArchiveExporter((ActivityHost)context);

        exporter.export(
                subject.subjectName + ".zip",
                new ArchiveExporter.Callback() {

                    @Override
                    public void onStart() {

                        progressDialog[0] =
                                ViewFactory.createProgressDialog(context);
                    }

                    @Override
                    public boolean writeContent(
                            OutputStream os
                    ) {

                        try {

                            // An IOException from exportZip becomes a false return to the
                            // exporter; other exceptions are not caught here.
                            subject.exportZip(os);
                            return true;

                        } catch (IOException e) {

                            return false;
                        }
                    }

                    @Override
                    public void onFinished(
                            boolean success
                    ) {

                        // Null when onStart did not run, so there is no progress dialog to close.
                        if (progressDialog[0] != null)
                            progressDialog[0].dismiss();

                        String title =
                                String.format(
                                        "Export %s Materials",
                                        subject.subjectName
                                );

                        String message;

                        if (success) {

                            message =
                                    String.format(
                                            "Successfully exported %s class materials.",
                                            subject.subjectName
                                    );

                        } else {

                            message =
                                    String.format(
                                            "Failed to export %s class materials.",
                                            subject.subjectName
                                    );
                        }

                        ViewFactory.showSimpleDialog(
                                context,
                                message,
                                title
                        );
                    }
                }
        );
    }

    /**
     * Imports the subject's missing items from a zip that the user picks through ArchiveExporter;
     * onSuccessful runs only after at least one file is imported.
     */
    public static void importMissingMaterials(
            Subject subject,
            Context context,
            Runnable onSuccessful
    ) {

        List<LectureItem> missingItems =
                subject.getAvailableItems();

        String displayName =
                subject.subjectName;

        String title =
                "Import Missing Materials";

        String message;

        if (missingItems.size() == 0) {

            message =
                    String.format(
                            "There is no missing materials in %s.",
                            displayName
                    );

            ViewFactory.showSimpleDialog(
                    context,
                    message,
                    title
            );

            return;
        }

        List<String> wantedNames = new ArrayList<>();

        // Only the base file name is kept, so a zip entry matches only when its whole name is
        // exactly that. For example, a wanted name of notes.pdf matches the entry notes.pdf but
        // not dir/notes.pdf.
        for (LectureItem item : missingItems) {

            wantedNames.add(
                    new File(item.getLocalLemPath()).getName()
            );
        }

        String courseDir =
                subject.getLocalMaterialDir();

        File courseFolder = new File(courseDir);

        if (!courseFolder.exists()) {

            courseFolder.mkdirs();
        }

        ArchiveExporter exporter =
                new ArchiveExporter((ActivityHost)context);

        exporter.importArchive(
                (InputStream inputStream) -> {

                    importFromStream(
                            context,
                            wantedNames,
                            courseFolder,
                            displayName,
                            onSuccessful,
                            title,
                            inputStream
                    );
                }
        );
    }

    private static void importFromStream(
            Context context,
            List<String> wantedNames,
            File courseFolder,
            String displayName,
            Runnable onSuccessful,
            String title,
            InputStream inputStream
    ) {

        // A null stream ends the import with no dialog.
        if (inputStream == null)
            return;

        // Created before the background work starts, and dismissed in showImportResult.
        final AlertDialog progressDialog =
                ViewFactory.createProgressDialog(context);

        ThreadUtils.supplyInBackground(
                () -> extractMaterials(
                        inputStream,
                        wantedNames,
                        courseFolder,
                        displayName
                ),
                (Consumer<Result>) result ->
                        showImportResult(
                                progressDialog,
                                onSuccessful,
                                context,
                                title,
                                result
                        )
        );
    }

    /**
     * Reads the archive once from start to end, copying each wanted entry into courseFolder under
     * its entry name through an 8 KB buffer. It counts each file written and never throws.
     */
    private static Result extractMaterials(
            InputStream inputStream,
            List<String> wantedNames,
            File courseFolder,
            String displayName
    ) {

        int importedCount = 0;

        try (ZipInputStream zipInputStream =
                     new ZipInputStream(
                             new BufferedInputStream(inputStream)
                     )) {

            ZipEntry zipEntry;
            byte[] buffer = new byte[8192];

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                String entryName = zipEntry.getName();

                // The match is exact and case-sensitive against the wanted base names.
                if (wantedNames.contains(entryName)) {

                    // FileOutputStream truncates any existing file of that name, so the import
                    // overwrites it.
                    File outFile =
                            new File(courseFolder, entryName);

                    try (FileOutputStream fos =
                                 new FileOutputStream(outFile)) {

                        int bytesRead;

                        // ZipInputStream.read returns -1 at the end of the current entry, not of
                        // the whole archive.
                        while ((bytesRead =
                                zipInputStream.read(buffer)) != -1) {

                            fos.write(buffer, 0, bytesRead);
                        }
                    } catch (IOException e) {

                        // A partly written file is removed so it is not taken as a complete one.
                        outFile.delete();
                        // Rethrowing reaches the outer catch, which stops reading further entries;
                        // files already written keep their count.
                        throw e;
                    }

                    importedCount++;
                }

                // Skips whatever remains of the entry, including unwanted ones, before moving to
                // the next.
                zipInputStream.closeEntry();
            }

        } catch (IOException e) {

            // files imported before the failure are still reported
        }

        // Zero imports, including a failure on the first wanted entry, give a failed Result.
        if (importedCount == 0) {

            return new Result(
                    false,
                    String.format(
                            "No material is imported into %s class.",
                            displayName
                    )
            );
        }

        // For example, 2 of 3 wanted names found gives "Successfully imported 2/3 materials into …
        // class."
        String plural =
                importedCount > 1 ? "s" : "";

        return new Result(
                true,
                String.format(
                        "Successfully imported %s/%s material%s into %s class.",
                        importedCount,
                        wantedNames.size(),
                        plural,
                        displayName
                )
        );
    }

    private static void showImportResult(
            AlertDialog progressDialog,
            Runnable onSuccessful,
            Context context,
            String title,
            Result result
    ) {

        // The progress dialog closes first; onSuccessful runs only on success, and the message is
        // shown in both cases.
        progressDialog.dismiss();

        if (result.success) {

            if (onSuccessful != null) {

                onSuccessful.run();
            }
        }

        ViewFactory.showSimpleDialog(
                context,
                result.message,
                title
        );
    }

}
