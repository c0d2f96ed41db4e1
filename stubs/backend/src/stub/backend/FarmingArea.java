/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Farming and land maps: the satellite tile server the farmland and homestead maps draw from
 * (GoogleTileProvider asks <app.host.tiles or app.host>/<zoom>/<x>/<y>.jpg). Each tile is a small
 * JPEG in a field-like green whose shade follows the tile's position, so neighbouring tiles differ;
 * a tile outside the zoom's grid answers 404. The weather-warning and crop-encyclopedia pages of the
 * farming tab are H5 pages (H5Area).
 * The farm module's Q&A system: questions asked from the Q&A list, expert consultation or an
 * identification result (question/add: content, source) are kept in the table "farmQuestions" with
 * the asker's name and time, and listed newest first (question/getListByPage); an expert's answer
 * is the record's "answer" (empty until given).
 */
package stub.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;

public class FarmingArea implements Backend.Area {
    static final int MAX_ZOOM = 20;
    static final int MAX_QUESTION_LENGTH = 500;
    private static final Pattern TILE = Pattern.compile("^/(\\d{1,2})/(\\d+)/(\\d+)\\.jpg$");

    private final Map<String, byte[]> tiles = new ConcurrentHashMap<>();

    @Override
    public void register(Backend b) {
        for (int z = 0; z <= MAX_ZOOM; z++) {
            b.onPrefix("/" + z + "/", Backend.Auth.NONE, this::tile);
        }
        Store store = b.store();
        b.on("/v5/app/digital/farm/question/getListByPage", r -> {
            List<JsonObject> questions = new ArrayList<>(store.table("farmQuestions"));
            questions.sort((x, y) -> Long.compare(Store.num(y, "questionId", 0), Store.num(x, "questionId", 0)));
            return Pages.page(questions, r);
        });
        b.on("/v5/app/digital/farm/question/add", r -> {
            String content = r.need("content").trim();
            if (content.isEmpty() || content.length() > MAX_QUESTION_LENGTH) {
                throw new ApiError(ApiError.PARAM_ERROR, "问题内容须为1到" + MAX_QUESTION_LENGTH + "个字");
            }
            long id = store.nextId("farmQuestions", "questionId");
            JsonObject user = r.session().user;
            store.table("farmQuestions").add(Store.obj("questionId", id, "content", content,
                    "source", r.getInt("source", 0), "userName", Store.str(user, "userName"),
                    "_userId", Store.str(user, "userId"),
                    "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "answer", ""));
            return String.valueOf(id);
        });
    }

    private Object tile(Req r) throws IOException {
        Matcher m = TILE.matcher(r.path);
        if (!m.matches()) {
            return notFound(r.path);
        }
        int z = Integer.parseInt(m.group(1));
        long x = Long.parseLong(m.group(2));
        long y = Long.parseLong(m.group(3));
        long n = 1L << z;
        if (z > MAX_ZOOM || x >= n || y >= n) {
            return notFound(r.path);
        }
        byte[] jpeg = tiles.get(r.path);
        if (jpeg == null) {
            jpeg = render(z, x, y);
            tiles.put(r.path, jpeg);
        }
        return new Backend.Raw(200, "image/jpeg", jpeg);
    }

    private static Backend.Raw notFound(String path) {
        return new Backend.Raw(404, "text/plain", ("no tile " + path).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] render(int z, long x, long y) throws IOException {
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int shade = (int) ((x * 31 + y * 17 + z * 7) % 40);
        g.setColor(new Color(70 + shade, 110 + shade, 50 + shade / 2));
        g.fillRect(0, 0, 256, 256);
        g.setColor(new Color(90 + shade, 80 + shade / 2, 50));
        g.drawRect(0, 0, 255, 255);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}
