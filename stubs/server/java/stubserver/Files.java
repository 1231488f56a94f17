// Part of the backend stand-in: the files behind the links it hands out.
package stubserver;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves /files/<name>: a .png name gets a small image of one solid colour (the colour follows
 * from the name, so different files look different); a .pdf name that is an order's invoice or
 * proforma invoice gets a one-page PDF naming that order. The method (GET or POST) doesn't matter.
 */
public class Files implements Endpoints {

    @Override
    public void register(StubServer server) {
        server.on("files/", request -> {
            String name = request.path.substring("/files/".length());
            if (name.endsWith(".png")) {
                return new StubServer.FileReply("image/png", png(120, 60, 0x404040 | (name.hashCode() & 0xBFBFBF)));
            }
            JSONObject invoice = server.store.find("orders", "Invoice", name);
            JSONObject proforma = server.store.find("orders", "ProformaInvoice", name);
            if (name.endsWith(".pdf") && (invoice != null || proforma != null)) {
                return new StubServer.FileReply("application/pdf", pdf(invoice != null
                        ? "Invoice of order " + invoice.getString("CallNo")
                        : "Proforma invoice of order " + proforma.getString("CallNo")));
            }
            throw new IllegalArgumentException("No file " + name);
        });
    }

    /** The address of a file on this server, as the client reached it; "" when there is no file. */
    public static String link(StubServer.Request request, String name) {
        return name.isEmpty() ? "" : request.origin + "/files/" + name;
    }

    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(compressed, new Deflater(9))) {
            raw.writeTo(out);
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /** A valid one-page PDF showing one line of text. */
    static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 72 760 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
