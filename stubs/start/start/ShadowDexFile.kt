// The host's DexFile under Robolectric: a JVM has no DEX, so the "dex" of the app's APK is the
// app's compiled classes (the folder or jar that holds its Application class). ARouter reads it to
// find its generated route classes, as it does on a device.
package start

import com.alibaba.android.arouter.launcher.ARouter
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
        // The APK's dex holds the app's classes and its libraries' classes, ARouter's own route
        // classes among them.
        val names = listOf(RuntimeEnvironment.getApplication().javaClass, ARouter::class.java)
            .map { classesLocation(it) }.distinct().flatMap { location ->
                if (location.isDirectory) {
                    location.walk().filter { it.name.endsWith(".class") }
                        .map { it.relativeTo(location).path.removeSuffix(".class").replace(File.separatorChar, '.') }.toList()
                } else {
                    JarFile(location).use { jar ->
                        jar.entries().toList().map { it.name }.filter { it.endsWith(".class") }
                            .map { it.removeSuffix(".class").replace('/', '.') }
                    }
                }
            }
        return Collections.enumeration(names)
    }

    @Implementation
    protected fun close() = Unit

    /**
     * The folder or jar of [appClass]. Robolectric's instrumenting class loader gives its classes no
     * code source, so the class file's own URL is used then.
     */
    private fun classesLocation(appClass: Class<*>): File {
        appClass.protectionDomain.codeSource?.location?.let { return File(it.toURI()) }
        val resource = appClass.name.replace('.', '/') + ".class"
        val url = requireNotNull(appClass.classLoader.getResource(resource)) { "no class file for ${appClass.name}" }
        return if (url.protocol == "jar") {
            File(java.net.URI(url.path.substringBefore("!/")))
        } else {
            File(java.net.URI(url.toString().removeSuffix(resource)))
        }
    }

    companion object {
        @JvmStatic
        @Implementation
        protected fun loadDex(sourcePathName: String, outputPathName: String?, flags: Int): DexFile =
            DexFile(sourcePathName)
    }
}
