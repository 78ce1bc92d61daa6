// The host's DexFile under Robolectric: a JVM has no DEX, so the "dex" of the app's APK is the
// app's compiled classes (the folder or jar that holds its Application class). ARouter reads it to
// find its generated route classes, as it does on a device.
package start

import dalvik.system.DexFile
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.Collections
import java.util.Enumeration
import java.util.jar.JarFile

@Implements(DexFile::class)
class ShadowDexFile {

    @Implementation
    protected fun __constructor__(fileName: String) = Unit

    @Implementation
    protected fun entries(): Enumeration<String> {
        val location = File(RuntimeEnvironment.getApplication().javaClass.protectionDomain.codeSource.location.toURI())
        val names = if (location.isDirectory) {
            location.walk().filter { it.name.endsWith(".class") }
                .map { it.relativeTo(location).path.removeSuffix(".class").replace(File.separatorChar, '.') }.toList()
        } else {
            JarFile(location).use { jar ->
                jar.entries().toList().map { it.name }.filter { it.endsWith(".class") }
                    .map { it.removeSuffix(".class").replace('/', '.') }
            }
        }
        return Collections.enumeration(names)
    }

    @Implementation
    protected fun close() = Unit

    companion object {
        @JvmStatic
        @Implementation
        protected fun loadDex(sourcePathName: String, outputPathName: String?, flags: Int): DexFile =
            DexFile(sourcePathName)
    }
}
