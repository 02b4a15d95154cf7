// Stand-in for the plug-in update server (a server of the maker's that can't be had here): HTTPS on
// this machine, speaking the protocol of UpgradeHelper and EncodeUtil. It offers the plug-in files
// found in a folder when it starts, named <package>-<versionCode>-<versionName>.apk, with their MD5 and
// version; a check gets the newest one above the request's version, or code 304 when there is none.
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer implements Closeable {
    private static final String API = "/server/api3/NormalDiffApiV3";
    private static final String DOWNLOAD = "/download/";

    private final File mFolder;
    private final List<Offer> mOffers = new ArrayList<>();
    private final HttpsServer mServer;

    private static class Offer {
        String packageName;
        int versionCode;
        String versionName;
        String fileName;
        String md5;
    }

    public UpdateServer(File folder, File keyStore, String password, int port) throws Exception {
        mFolder = folder;
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String[] parts = file.getName().replaceFirst("\\.apk$", "").split("-");
            if (parts.length == 3) {
                Offer offer = new Offer();
                offer.packageName = parts[0];
                offer.versionCode = Integer.parseInt(parts[1]);
                offer.versionName = parts[2];
                offer.fileName = file.getName();
                offer.md5 = md5(Files.readAllBytes(file.toPath()));
                mOffers.add(offer);
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mServer.createContext(API, this::check);
        mServer.createContext(DOWNLOAD, this::download);
        mServer.start();
    }

    private void check(HttpExchange exchange) throws IOException {
        try {
            String data = exchange.getRequestHeaders().getFirst("data");
            JSONObject request = new JSONObject(new String(xor(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8));
            int version = Integer.parseInt(request.optString("version", "0"));
            Offer newest = null;
            for (Offer offer : mOffers) {
                if (offer.packageName.equals(request.optString("package_name")) && offer.versionCode > version
                        && (newest == null || offer.versionCode > newest.versionCode)) {
                    newest = offer;
                }
            }
            JSONObject answer = new JSONObject();
            if (newest == null) {
                answer.put("code", 304).put("msg", "no update");
            } else {
                answer.put("code", 200).put("data", new JSONObject()
                        .put("downurl", "https://" + exchange.getRequestHeaders().getFirst("Host") + DOWNLOAD + newest.fileName)
                        .put("md5", newest.md5)
                        .put("version", String.valueOf(newest.versionCode))
                        .put("user_version", newest.versionName)
                        .put("supportAndroidX", "1"));
            }
            send(exchange, 200, Base64.getEncoder().encode(xor(answer.toString().getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            send(exchange, 400, new byte[0]);
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        File file = new File(mFolder, exchange.getRequestURI().getPath().substring(DOWNLOAD.length()));
        if (!file.isFile() || !file.getParentFile().equals(mFolder)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The protocol's cipher: each byte XOR the auth key's character at the same place, cycling. */
    private static byte[] xor(byte[] data) {
        String key = md5("AUTH_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key.charAt(i % key.length()));
        }
        return out;
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
