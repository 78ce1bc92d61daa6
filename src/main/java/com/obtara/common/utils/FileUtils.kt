package com.obtara.common.utils

import java.io.File

object FileUtils {

    @JvmStatic
    fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile

    /** "jpg" for "a/b.jpg"; empty when the name has no dot. */
    @JvmStatic
    fun getFileExtension(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        val name = path.substringAfterLast(File.separatorChar)
        val dot = name.lastIndexOf('.')
        return if (dot == -1) "" else name.substring(dot + 1)
    }

    /** Makes sure [file] exists as a file, creating its parent folders; false when that fails. */
    @JvmStatic
    fun createOrExistsFile(file: File?): Boolean {
        if (file == null) return false
        if (file.exists()) return file.isFile
        val parent = file.parentFile
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false
        return try {
            file.createNewFile()
        } catch (e: java.io.IOException) {
            false
        }
    }

    /** Deletes a file, or a folder with everything in it. True when nothing is left. */
    @JvmStatic
    fun delete(file: File?): Boolean {
        if (file == null) return false
        if (!file.exists()) return true
        return if (file.isDirectory) file.deleteRecursively() else file.delete()
    }

    @JvmStatic
    fun delete(path: String?): Boolean = if (path.isNullOrEmpty()) false else delete(File(path))
}
