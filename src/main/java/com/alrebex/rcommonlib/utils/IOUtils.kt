/*
 * Small helpers for deleting files, closing streams, writing text and Java object serialization.
 * serialize and deserialize form a pair: an object becomes Java-serialized bytes wrapped in a
 * Base64 string, and that string turns back into an object of a requested class, with null
 * returned on any handled failure.
 */
package com.alrebex.rcommonlib.utils

import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStreamWriter
import java.io.Serializable

object IOUtils {

    @JvmStatic
    fun deleteFile(file: File) {
        // File.delete returns false rather than throwing, so a failed delete is only logged and
        // the caller carries on.
        if (!file.delete()) {
            RXLogUtil.d("Could not delete file: $file")
        }
    }

    @JvmStatic
    fun safeClose(closeable: Closeable?) {
        // A null argument does nothing, and any IOException raised while closing is swallowed.
        try {
            closeable?.close()
        } catch (e: IOException) {
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writeStringToFile(file: File, content: String) {
        // FileOutputStream opens the file for overwriting, so earlier contents are replaced rather
        // than appended to.
        val out = OutputStreamWriter(FileOutputStream(file), "UTF-8")
        try {
            out.write(content)
            // Flushing inside the try lets a write error reach the caller, because errors during
            // the later close are swallowed by safeClose.
            out.flush()
        } finally {
            safeClose(out)
        }
    }

    fun <T : Serializable> deserialize(clazz: Class<T>, serialized: String?): T? {
        if (serialized == null) {
            return null
        }
        try {
            val stream = ObjectInputStream(
                ByteArrayInputStream(
                    Base64.decode(
                        serialized,
                        Base64.DEFAULT
                    )
                )
            )
            try {
                val o = stream.readObject()
                // An object of some other type falls through to the final return null instead of
                // causing a cast error.
                if (clazz.isInstance(o)) {
                    return clazz.cast(o)
                }
            } finally {
                stream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    fun serialize(serializable: Serializable): String? {
        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            try {
                objectOutputStream.writeObject(serializable)
                return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
            } finally {
                objectOutputStream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
}
