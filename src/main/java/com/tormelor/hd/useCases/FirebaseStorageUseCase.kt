/*
 * Downloads the images in a Firebase Storage folder under "mems" into a local folder, decodes each
 * new file, rescales it to the device screen width and writes it back. A toast reports the count
 * once every started download has finished, and preferences record the folder once listing
 * succeeds. getNewFolderMemsFromFirebase picks the first unused numbered local folder and hands it
 * to getMemsFromFirebase. localFolderName is instance state that each call appends to.
 */
package com.tormelor.hd.useCases

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import com.tormelor.hd.R
import com.tormelor.hd.data.FileOperations
import com.tormelor.hd.data.Preferences
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FirebaseStorageUseCase(val context: Context): KoinComponent {

    /**
     * Each getMemsFromFirebase call appends to this path, so calling "0/" twice on one instance
     * gives "/Mems/0/0/".
     */
    var localFolderName: String = "/Mems/"

    fun getMemsFromFirebase(subFolder: String) {
        val fileOperations = FileOperations(context)

        val preferences: Preferences by inject()
        preferences.load(context)

        localFolderName += subFolder

        // When offline, nothing is listed, downloaded or recorded.
        if (preferences.isInternetAvailable()) {
            // Firebase
            val firebaseStorage = FirebaseStorage.getInstance()
            val storageRef = firebaseStorage.reference.child("mems")
            val childRef = storageRef.child(subFolder)

            childRef.listAll()
                .addOnSuccessListener { listResult ->
                    var fileCounter = 0
                    var downloadCount = 0

                    for (dir in listResult.items.indices) {
                        val fileName = listResult.items[dir].name

                        // Only files missing locally are fetched, so already-downloaded images are
                        // skipped.
                        if (!fileOperations.isFileExist(localFolderName, fileName)) {
                            val localFile = fileOperations.createPathAndFile(localFolderName, fileName)
                            // downloadCount counts started downloads and fileCounter counts
                            // finished ones; the toast fires when they match, so a download that
                            // never succeeds means no toast.
                            downloadCount++

                            listResult.items[dir].getFile(localFile)
                                .addOnSuccessListener {

                                    val bitmap = makeBitmapAsScreenSize(localFile)

                                    fileOperations.saveBitmapInFile(localFolderName, localFile.name, bitmap)

                                    fileCounter++

                                    if (fileCounter == downloadCount) {
                                        Toast.makeText(
                                            context,
                                            "$fileCounter " + context.getText(R.string.get_mems_succeed),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                        }
                    }
                }
                .addOnCompleteListener {
                    // The status is recorded only when listing succeeds, not after the downloads,
                    // which finish later. The slash is stripped, so "0/" is stored as "0".
                    if (it.isSuccessful) {
                        preferences.setNewMemsLocalStatus(subFolder.replace("/", ""))
                    }
                }
        }
    }

    private fun makeBitmapAsScreenSize(localFile: File): Bitmap {
        val bitmap = BitmapFactory.decodeFile(localFile.absolutePath)
        // Finding height according to width
        val windowWidth = bitmap.width
        val windowHeight = bitmap.height
        val deviceWidth = context.resources.displayMetrics.widthPixels
        // Height keeps the aspect ratio: a 1000x500 image on a 1080-pixel-wide screen becomes
        // 1080x540.
        val deviceHeight = (windowHeight * (deviceWidth.toFloat() / windowWidth)).toInt()

        return Bitmap.createScaledBitmap(bitmap, deviceWidth, deviceHeight, true)
    }

    fun getNewFolderMemsFromFirebase() {
        // Find a free Directory
        val fileOperations = FileOperations(context)

        var folderCount = 0

        // If Mems/0 and Mems/1 exist, the loop stops at 2 and the folder becomes "2/".
        while (fileOperations.isFolderExist("Mems/$folderCount")) folderCount++

        val currentFolder = "$folderCount/"

        getMemsFromFirebase(currentFolder)
    }
}
