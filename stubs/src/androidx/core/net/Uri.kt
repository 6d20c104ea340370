// Stand-in for androidx.core's core-ktx Uri extension: a file: Uri as a File.
package androidx.core.net

import android.net.Uri
import java.io.File

/** The File a "file" Uri names; any other scheme is refused. */
fun Uri.toFile(): File {
    require(scheme == "file") { "Uri lacks 'file' scheme: $this" }
    return File(requireNotNull(path) { "Uri path is null: $this" })
}
