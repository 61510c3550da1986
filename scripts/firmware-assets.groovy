// The firmware packages the app ships in its assets (FirmwarePresenter.prepareFirmwareFile copies them):
// vv3xx_FW_v<target>_app.zip for the ECG patch and CheckO2_app_brirotro_1.2.0.zip for the Checkme O2.
// Each is a stand-in package in the form the SDK's DFU service (Nordic's DFU library, Secure DFU) reads:
// manifest.json naming the application's init packet (.dat) and image (.bin). The image is a line of text
// that says it is a stand-in and which version it carries; the init packet is the Secure DFU init command
// (protobuf: INIT, application, image size and its SHA-256), so the device stand-ins can check the image.
// Runs inside Maven (gmavenplus-plugin "execute", phase initialize); writes target/assets, which
// scripts/aapt-package.sh packs into the app's resources and Robolectric reads (test_config.properties).

import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

def varint = { ByteArrayOutputStream out, long n ->
    while (n >= 0x80) { out.write((int) (n & 0x7F | 0x80)); n >>>= 7 }
    out.write((int) n)
}
def number = { int field, long n -> def out = new ByteArrayOutputStream(); varint(out, field << 3); varint(out, n); out.toByteArray() }
def bytes = { int field, byte[] b -> def out = new ByteArrayOutputStream(); varint(out, field << 3 | 2); varint(out, b.length); out.write(b); out.toByteArray() }
def message = { List<byte[]> fields -> def out = new ByteArrayOutputStream(); fields.each { out.write(it) }; out.toByteArray() }

File assets = new File(project.build.directory, 'assets')
assets.mkdirs()
[['vv3xx_FW_v2.2.0.0049_app.zip', 'vv3xx', '2.2.0.0049'],
 ['vv3xx_FW_v3.0.0.0028_app.zip', 'vv3xx', '3.0.0.0028'],
 ['CheckO2_app_brirotro_1.2.0.zip', 'CheckO2', '1.2.0']].each { String name, String product, String version ->
    String text = "STAND-IN FIRMWARE, not a real image: ${product} ${version}\n"
    byte[] image = text.padRight((text.length() + 3).intdiv(4) * 4, '\n').getBytes('US-ASCII') // word-aligned, as the DFU library wants
    byte[] hash = message([number(1, 3), bytes(2, MessageDigest.getInstance('SHA-256').digest(image))]) // SHA256
    byte[] init = message([number(1, Long.parseLong(version.replace('.', ''))), number(2, 52), // fw and hw version
                           bytes(3, [0xFE, 0xFF, 0x03] as byte[]), number(4, 0), number(7, image.length), bytes(8, hash)]) // any SoftDevice, application
    byte[] dat = bytes(1, message([number(1, 1), bytes(2, init)])) // Packet { command { INIT, init } }
    String stem = name - '.zip'
    String manifest = """{"manifest":{"application":{"bin_file":"${stem}.bin","dat_file":"${stem}.dat"}}}"""
    new ZipOutputStream(new FileOutputStream(new File(assets, name))).withCloseable { zip ->
        [('manifest.json'): manifest.getBytes('US-ASCII'), (stem + '.dat'): dat, (stem + '.bin'): image].each { entry, content ->
            def e = new ZipEntry(entry)
            e.time = 0 // the same bytes on every build
            zip.putNextEntry(e)
            zip.write(content)
            zip.closeEntry()
        }
    }
}
