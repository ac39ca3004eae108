/*
 * Saves and restores the app's settings and databases, and reports steps and failures as text
 * appended to the status view. Saving copies each database file byte for byte and serializes each
 * preferences map as one object. Restoring copies a picked document into a temp file in the cache
 * directory, checks that it holds Settings.zbf and bwDB, and extracts it to cacheDir/backup. It
 * then rewrites four preference files and two databases and deletes the extracted folder.
 * Preference backups are read through a stream that rejects any class outside a fixed set of
 * names.
 */
package callfilter.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.calls.BlockListHelper
import app.calls.RecentCallsHelper
import app.listeners.ActionClickListener
import app.listeners.ActionClickListener2
import logging.AppLog
import com.google.android.play.core.assetpacks.PackExtractor
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.ObjectStreamClass
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipFile

class BackupActivity : AppCompatActivity() {
	companion object {

		// Classes that a serialized SharedPreferences map may contain
		private val PREFERENCE_CLASSES = setOf(
				"java.util.HashMap",
				"java.util.HashSet",
				"java.lang.Number",
				"java.lang.Boolean",
				"java.lang.Float",
				"java.lang.Integer",
				"java.lang.Long",
				"java.lang.String"
		)
	}

	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_backup)
		setSupportActionBar(findViewById(R.id.toolbar))

		// Enable back navigation
		val actionBar = supportActionBar
		actionBar?.setDisplayHomeAsUpEnabled(true)
		actionBar?.setHomeButtonEnabled(true)

		findViewById<Button>(R.id.buttonSaveBackupTo).setOnClickListener(ActionClickListener(this, 1))
		findViewById<Button>(R.id.buttonLoadFrom).setOnClickListener(ActionClickListener2(this, 1))
	}

	override fun onOptionsItemSelected(item : MenuItem): Boolean {
		val id = item.itemId
		if (id == android.R.id.home) {
			finish()
		}
		return super.onOptionsItemSelected(item)
	}

	/**
	 * Reads the current text and adds the message plus a space and a newline, so messages pile up
	 * in call order; nothing here clears them.
	 */
	fun appendStatus(statusString : String){
		val curString = findViewById<TextView>(R.id.textStatus).text.toString()
		val newString = "$curString$statusString \n"
		findViewById<TextView>(R.id.textStatus).text = newString
	}

	/**
	 * targetPath is joined to the name with no separator, so it must end with "/". A missing
	 * source file or any exception is only reported through the status text, and the method
	 * returns true in every case.
	 */
	fun backupDatabase(databaseName: String, targetPath: String): Boolean {
		try {
			// The app's own database location, where SQLiteOpenHelper keeps it for the current
			// user.
			val currentDBPath = getDatabasePath(databaseName).path
			val backupDBPath = targetPath + databaseName
			val currentDB = File(currentDBPath)
			val backupDB = File(backupDBPath)
			if (currentDB.exists()) {
				FileInputStream(currentDB).channel.use { src ->
					FileOutputStream(backupDB).channel.use { dst ->
						dst.transferFrom(src, 0, src.size())
					}
				}
			} else {
				val statusString = this.getString(R.string.errorDbNotFound)
				appendStatus(statusString)
			}
		}catch (ex: Exception){
			AppLog.getInstance().log(ex)
			appendStatus(stackTraceToString(ex))
		}
		return true
	}

	fun restoreDatabase(databaseName: String, targetPath: String): Boolean {
		try {
			val currentDBPath = getDatabasePath(databaseName).path
			val backupDBPath = targetPath + databaseName
			val currentDB = File(currentDBPath)

			// These checks only report a problem; the copy below is still attempted, and any I/O
			// error it raises lands in the catch.
			if (!currentDB.canWrite()){
				val statusString = this.getString(R.string.errorDbNotWritable) + currentDB
				appendStatus(statusString)
			}

			val backupDB = File(backupDBPath)

			if (!backupDB.canRead()){
				val statusString = this.getString(R.string.errorDbFileBackupNotWritable) + backupDBPath
				appendStatus(statusString)
			}

			// The copy runs only when the app's own database file already exists, which is why the
			// restore path calls createDatabases first; the backup then overwrites the file from
			// offset 0.
			if (currentDB.exists()) {
				FileInputStream(backupDB).channel.use { src ->
					FileOutputStream(currentDB).channel.use { dst ->
						dst.transferFrom(src, 0, src.size())
					}
				}
			}
		}catch (ex: Exception){
			AppLog.getInstance().log(ex)
			appendStatus(stackTraceToString(ex))
		}
		return true
	}

	fun backupPreferences(targetFile:File, filename: String): Boolean {
		var stream: ObjectOutputStream? = null
		val settings: Map<String, *>
		val prefs: SharedPreferences
		var success = false
		try {
			// The whole getAll map is written as one object, which is the format
			// restorePreferences reads back with a single readObject.
			stream = ObjectOutputStream(FileOutputStream(targetFile))
			prefs = getSharedPreferences(filename, Activity.MODE_PRIVATE)
			settings = prefs.all
			stream.writeObject(settings)
			success = true
		} catch (ex:IOException){
			AppLog.getInstance().log(ex)
			appendStatus(stackTraceToString(ex))
		}finally {
			// flush and close run even after a failed write; an error here is reported but does
			// not change the returned result.
			try {
				stream?.flush()
				stream?.close()
			} catch (ex: IOException) {
				AppLog.getInstance().log(ex)
				appendStatus(stackTraceToString(ex))
			}
		}

		return success
	}

	fun restorePreferences(sourceFile:File, filename: String): Boolean {

		var stream: ObjectInputStream? = null

		var success = false

		// A missing file returns false with a status line and leaves the existing preferences
		// untouched.
		if(!sourceFile.exists()){
			appendStatus(getString(R.string.messageBackupNotFound))
			return false
		}

		try {
			stream = openPreferencesStream(sourceFile)
			val editor = this.getSharedPreferences(filename, Context.MODE_PRIVATE).edit()
			// clear and every put are only staged on the editor and are committed by apply after
			// the loop, so an exception while reading keeps the old preferences.
			editor.clear()
			val entries = stream.readObject() as Map<*, *>
			for ((key, value) in entries) {
				// Only Boolean, Float, Int, Long and String values are restored; any other value,
				// such as a string set held in a HashSet, is skipped.
				when (val prefValue = value!!) {
					is Boolean -> editor.putBoolean(key as String, prefValue)
					is Float -> editor.putFloat(key as String, prefValue)
					is Int -> editor.putInt(key as String, prefValue)
					is Long -> editor.putLong(key as String, prefValue)
					is String -> editor.putString(key as String, prefValue)
				}
			}
			editor.apply()
			success = true
		} catch (ex:IOException){
			AppLog.getInstance().log(ex)
			appendStatus(stackTraceToString(ex))
		}catch (ex:ClassNotFoundException){
			AppLog.getInstance().log(ex)
			appendStatus(stackTraceToString(ex))
		}finally {
			try {

				stream?.close()
			} catch (ex: IOException) {
				AppLog.getInstance().log(ex)
				appendStatus(stackTraceToString(ex))
			}

		}
		
		return success
	}

	private fun openPreferencesStream(sourceFile: File): ObjectInputStream {
		// resolveClass is consulted for each class descriptor before that class is loaded, so any
		// name outside PREFERENCE_CLASSES makes readObject fail with InvalidClassException.
		return object : ObjectInputStream(FileInputStream(sourceFile)) {
			override fun resolveClass(desc: ObjectStreamClass): Class<*> {
				if (desc.name !in PREFERENCE_CLASSES) {
					throw InvalidClassException(desc.name, "Unexpected class in preferences backup")
				}
				return super.resolveClass(desc)
			}
		}
	}

	fun stackTraceToString(ex:Exception):String{
		val writer = StringWriter()
		// Captures the full trace as text so it can be shown in the status view.
		ex.printStackTrace(PrintWriter(writer))
		return writer.toString()
	}

	/**
	 * Counts entries whose name, after dropping everything up to the first slash, is exactly
	 * Settings.zbf or bwDB; the archive is valid only when the count is exactly 2. For example,
	 * "backup/Settings.zbf" and "backup/bwDB" give 2, while an extra bwDB in another folder gives
	 * 3 and fails. A file that cannot be opened as a zip is reported as no backup.
	 */
	fun isValidBackup(archivePathString: String):Boolean{

		var found = 0

		val zipFile: ZipFile

		try{
			zipFile = ZipFile(File(archivePathString))
		}catch (ex : FileNotFoundException){
			val statusString = getString(R.string.messageBackupNotFound)
			appendStatus(statusString)
			return false
		}catch (ex : ZipException){
			val statusString = getString(R.string.messageBackupNotFound)
			appendStatus(statusString)
			return false
		}



		val entries: Enumeration<*> = zipFile.entries()
		while (entries.hasMoreElements()) {
			val zipEntry = entries.nextElement() as ZipEntry
			val name = zipEntry.name

			// With no slash, indexOf returns -1, so the substring starts at 0 and covers the whole
			// name. Only the first segment is dropped, so "a/b/bwDB" becomes "b/bwDB" and is not
			// counted.
			val relativeName = name.substring(name.indexOf("/") + 1, name.length)

			if (relativeName == "Settings.zbf") found ++

			if (relativeName == "bwDB") found ++

		}

		zipFile.close()
		return (found == 2)

	}

	/**
	 * Children are deleted before their directory, because File.delete does not remove a directory
	 * that still has contents.
	 */
	fun deleteRecursively(file : File){
		if(file.isDirectory) file.listFiles().forEach { deleteRecursively(it)}
		file.delete()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
		super.onActivityResult(requestCode, resultCode, resultData)

		// 766: request code used when picking a backup file to load
		if (requestCode == 766 && resultCode == Activity.RESULT_OK) {
			// The document selected by the user won't be returned in the intent.
			// Instead, a URI to that document will be contained in the return intent
			// provided to this method as a parameter.
			// Pull that URI using resultData.getData().
			var uri: Uri? = null
			if (resultData != null) {
				uri = resultData.data

				if(uri == null) return
				// The picked document is copied to a local file because ZipFile and the extraction
				// below take file paths, not content URIs.
				val tempFile = try {
					File.createTempFile("backup_", "_tmp.gzz", this.cacheDir)
				} catch (ex: IOException) {
					appendStatus(getString(R.string.messageBackupNotFound))
					return
				}

				FileOutputStream(tempFile).use { output ->
					// A document that cannot be opened leaves the temp file empty, which is reported as no backup
					val input = try { contentResolver.openInputStream(uri) } catch (ex: FileNotFoundException) { null }

					if (input != null) {
						val buf = ByteArray(8192)
						var len = input.read(buf)
						while (len >= 0) {
							output.write(buf, 0, len)
							len = input.read(buf)
						}
						input.close()
					}
				}

				if(tempFile.exists()) {
					val archivePath = tempFile.path
					if (isValidBackup(archivePath)) {
						val archiveParent = tempFile.parent ?: "/"

						val archiveName = tempFile.name


						val targetRoot = cacheDir.toString()
						val backupDirPath = "$targetRoot/backup"

						// We create databases if they don't exist.
						createDatabases()

						// Do it again!
						if (isValidBackup("$archiveParent/$archiveName")) {
							val statusString = getString(R.string.messageBackupFileFoundAndTested)
							appendStatus(statusString)

							// The extraction target is cacheDir/backup, the same backupDirPath
							// that the restore calls below read from.
							val extractor = PackExtractor(0)

							val directory = File("$targetRoot/backup")

							directory.mkdir()

							extractor.unzip(archiveParent, "/$archiveName", "$targetRoot/backup/")

							// resume preferences:
							appendStatus(getString(R.string.messageRestoringSettings))
							// Four preference files are restored, but isValidBackup only requires
							// Settings.zbf; a missing Aa, Ma or Se file adds a not-found status
							// line and the remaining steps still run.
							restorePreferences(File("$backupDirPath/Settings.zbf"), "Settings")
							restorePreferences(File("$backupDirPath/Aa.zbf"), "agreement")
							restorePreferences(File("$backupDirPath/Ma.zbf"), "Main")
							restorePreferences(File("$backupDirPath/Se.zbf"), "Security")

							appendStatus(getString(R.string.messageRestoringDatabases))
							// Both database restores depend on createDatabases having created the
							// target files, because restoreDatabase copies only onto an existing
							// file.
							restoreDatabase("bwDB", "$backupDirPath/")
							restoreDatabase("RecentCalls", "$backupDirPath/")

							// clean up
							deleteRecursively(directory)


							appendStatus(getString(R.string.messageBackupHasRestored))

							Toast.makeText(this, getString(R.string.messageBackupHasRestored), Toast.LENGTH_SHORT).show()


						}
						else{
							val statusString = getString(R.string.messageBackupNotFound)
							appendStatus(statusString)
						}

					}
				}
			}
		} else {
			// Any other request code, a cancelled pick or a failed result all report that no
			// backup was found.
			val statusString = getString(R.string.messageBackupNotFound)
			appendStatus(statusString)
		}
	}

	/**
	 * Opening and closing a readable database through each helper makes SQLiteOpenHelper create
	 * the file and run onCreate when needed, so restoreDatabase finds a target to overwrite.
	 */
	fun createDatabases(){
		// onCreate method of the database helper creates table if it doesn't exist
		val blockListHelper = BlockListHelper(this)
		var db = blockListHelper.readableDatabase
		db.close()

		// same with statistics
		val recentCallsHelper = RecentCallsHelper(this)
		db = recentCallsHelper.readableDatabase
		db.close()
	}
}
