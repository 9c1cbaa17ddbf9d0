// Stand-in for Firebase Storage (not served by any registry here): a small working replacement that serves the files
// under <firebase.local.dir>/storage/ on this machine. Only the members this project calls.
package com.google.firebase.storage

import com.google.firebase.FirebaseLocal
import java.io.File
import java.io.FileNotFoundException

class StorageReference internal constructor(private val path: String) {

    /** The last part of the path, e.g. the file name. */
    val name: String
        get() = path.substringAfterLast('/')

    /** "a" + "b/c/" -> "a/b/c". */
    fun child(pathString: String): StorageReference {
        val segments = (path.split('/') + pathString.split('/')).filter { it.isNotEmpty() }
        segments.forEach { require(it != "." && it != "..") { "Invalid storage path: $pathString" } }
        return StorageReference(segments.joinToString("/"))
    }

    /** The files directly in this folder, sorted by name (an absent folder lists nothing). */
    fun listAll(): StorageTask<ListResult> {
        val files = local().listFiles()?.filter { it.isFile }?.sortedBy { it.name } ?: emptyList()
        return StorageTask.success(ListResult(files.map { child(it.name) }))
    }

    /** Copies the stored file to [destinationFile]; fails if there is no such file. */
    fun getFile(destinationFile: File): StorageTask<File> {
        val source = local()
        if (!source.isFile) return StorageTask.failure(FileNotFoundException("Object does not exist at location: $path"))
        return try {
            source.copyTo(destinationFile, overwrite = true)
            StorageTask.success(destinationFile)
        } catch (e: Exception) {
            StorageTask.failure(e)
        }
    }

    private fun local() = File(FirebaseLocal.dir(), "storage/$path")
}
