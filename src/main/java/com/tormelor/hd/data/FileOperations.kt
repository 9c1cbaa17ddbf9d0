package com.tormelor.hd.data

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.widget.Toast
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import kotlin.io.readText

//класс для работы с файлами

// классы выбросов
// FileNotFoundException
// IOException
class FileOperations(val context: Context){

    fun createPathAndFile(folder_name:String, file_name: String): File {

        // folder_name is glued onto the path string, so it must start with "/". For example
        // "/Mems/" plus "a.txt" gives .../files/Mems/a.txt here and on the return line.
        val path = File(context.getExternalFilesDir(null).toString() + folder_name)//путь
        if (!path.exists()){
            path.mkdirs()
        }
        return File(context.getExternalFilesDir(null), folder_name + file_name)
    }

    //check whether the file exists
    //needs: название папки, название файла
    fun isFileExist(folder_name: String, file_name: String):Boolean {

        val myFile =
            File(context.getExternalFilesDir(null).toString() + folder_name + file_name)
        return (myFile.exists())
    }

    //read info from file
    fun readFile(myfile: File): String {

        // checkMediaAvailability returns true when storage is not mounted. An empty result
        // therefore means unavailable storage, a read error or an empty file alike.
        if (checkMediaAvailability())
            return ""

        try {
            return BufferedReader(FileReader(myfile)).use { it.readText() }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ""
    }

    //write info in file
    fun writeFile(myfile: File, info_for_save: String, append:Boolean = false) {

        if (checkMediaAvailability())
            return

        try {

            // The writer is closed whether or not the write succeeds.
            BufferedWriter(FileWriter(myfile, append)).use { it.write(info_for_save) }

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    //save bitmap in file
    fun saveBitmapInFile(folder_name: String, filename: String, bitmap: Bitmap):File {
        var myfile: File

        val path = File(context.getExternalFilesDir(null).toString() + folder_name)
        myfile = File(path, filename)

        // There is no storage check here. The folder must already exist, or FileOutputStream
        // throws FileNotFoundException to the caller.
        var out = FileOutputStream(myfile)
        // 25 is the JPEG quality on the 0–100 scale.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 25, out)
        out.flush()
        out.close()

        return myfile
    }

    fun delFile(file_to_del: File){

        if (checkMediaAvailability())
            return

        file_to_del.delete()
    }

    /**
     * Returns true on failure, after showing a toast, so callers abort when it is true.
     */
    private fun checkMediaAvailability(): Boolean {

        val media_available_to_write = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

        if (!media_available_to_write) //если не смогли записать в память
        {
            Toast.makeText(context, "Память недоступна", Toast.LENGTH_SHORT).show()
            return true
        }

        return false
    }

    //проверяем есть ли данная папка
    //needs: название папки
    fun isFolderExist(folderName:String):Boolean {
        // Unlike the other methods, this one adds the "/" itself, so folderName is given without a
        // leading slash.
        val targetDirector = File(context.getExternalFilesDir(null).toString() + "/" + folderName)
        var _continue = false

        if (targetDirector.exists()) {
            _continue = true
        }
        return _continue
    }

    //получаем текущий номер папки для сохранения Мемов при их обновлении
    fun getLastLocalMemSubfolder(): Int {
        var temp_folder_num = 0

        // Scans Mems/0, Mems/1, ... and returns the first missing index. With 0 and 1 present it
        // returns 2, and a gap stops the scan early.
        while (isFolderExist("Mems/" + temp_folder_num))
            temp_folder_num++

        return  temp_folder_num
    }
}
