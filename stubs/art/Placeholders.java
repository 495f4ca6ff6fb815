// Writes the plain placeholder pictures of the SDK's dialogs (assets) and of the game-server
// stand-in's house ads and activities: one solid shape each, distinct colours, a word on buttons.
// Run from the project root: java -Djava.awt.headless=true stubs/art/Placeholders.java
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

public class Placeholders {
    static void png(String path, int w, int h, int argb, String shape, String word) throws Exception {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(argb, true));
        if (shape.equals("oval")) {
            g.fillOval(0, 0, w, h);
        } else if (shape.equals("frame")) {
            for (int i = 0; i < 8; i++) {
                g.drawRect(i, i, w - 1 - 2 * i, h - 1 - 2 * i);
            }
        } else {
            g.fillRect(0, 0, w, h);
        }
        if (word != null) {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h / 2));
            int tw = g.getFontMetrics().stringWidth(word);
            g.drawString(word, (w - tw) / 2, h * 2 / 3);
        }
        File f = new File(path);
        f.getParentFile().mkdirs();
        ImageIO.write(im, "png", f);
    }

    public static void main(String[] args) throws Exception {
        String a = "src/main/assets/";
        png(a + "adImg/translate.png", 8, 8, 0x99000000, "rect", null);
        png(a + "adImg/ad_title.png", 480, 64, 0xFFE67E22, "rect", null);
        png(a + "adImg/ad_title_landscape.png", 640, 64, 0xFFD35400, "rect", null);
        png(a + "adImg/chacha.png", 48, 48, 0xFFC0392B, "oval", "X");
        png(a + "adImg/ad_loading.png", 48, 48, 0xFF3498DB, "oval", null);
        png(a + "adImg/draw_browser_bg.png", 480, 320, 0xFF8E44AD, "frame", null);
        png(a + "mail/draw_mail_title.png", 480, 64, 0xFF2980B9, "rect", null);
        png(a + "mail/draw_mail_detail_bg.png", 480, 320, 0xFFBDC3C7, "rect", null);
        png(a + "mail/draw_mail_detail_content_bg.png", 440, 240, 0xFFECF0F1, "rect", null);
        png(a + "mail/draw_mail_detail_close.png", 48, 48, 0xFFE74C3C, "oval", "X");
        png(a + "mail/draw_mail_detail_close_btn.png", 160, 56, 0xFF7F8C8D, "rect", "CLOSE");
        png(a + "mail/draw_mail_detail_lingqu_btn.png", 160, 56, 0xFF27AE60, "rect", "CLAIM");
        png(a + "mail/draw_mail_detail_xiangqing_btn.png", 160, 56, 0xFF16A085, "rect", "DETAILS");
        png(a + "mail/draw_mail_detail_chakan_btn.png", 160, 56, 0xFF2C3E50, "rect", "VIEW");
        png(a + "mail/draw_mail_detail_goumai_btn.png", 160, 56, 0xFFF39C12, "rect", "BUY");
        png(a + "mail/draw_mail_detail_canyu_btn.png", 160, 56, 0xFF9B59B6, "rect", "JOIN");
        png(a + "center/draw_activity_center_bg.png", 480, 640, 0xFF34495E, "rect", null);
        String s = "stubs/server/images/";
        png(s + "house_ad_1.png", 300, 400, 0xFF1ABC9C, "rect", "AD 1");
        png(s + "house_ad_2.png", 300, 400, 0xFFE84393, "rect", "AD 2");
        png(s + "house_ad_3.png", 300, 400, 0xFF6C5CE7, "rect", "AD 3");
        png(s + "activity_1.png", 400, 200, 0xFFFDCB6E, "rect", "EVENT 1");
        png(s + "activity_2.png", 400, 200, 0xFF00B894, "rect", "EVENT 2");
    }
}
