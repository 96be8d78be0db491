package net.quaritor.mobicontrol.lockdown.profile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.lockdown.LockdownProfile;
import net.quaritor.mobicontrol.lockdown.exceptions.LockdownException;

/**
 * Takes the kiosk links from the anchors of the template page: every href of the form
 * {@code type://target} except web pages (http, https), which stay inside the kiosk. An anchor
 * that carries the attribute {@code autolaunch} marks its link to open by itself.
 */
public class DefaultProfileParser implements ProfileParser {
    private static final Pattern ANCHOR = Pattern.compile("<a\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern HREF = Pattern.compile("href\\s*=\\s*([\"'])(.*?)\\1", Pattern.CASE_INSENSITIVE);
    private static final Pattern AUTO_LAUNCH = Pattern.compile("\\sautolaunch(\\s|=|>|/)", Pattern.CASE_INSENSITIVE);

    @Override
    public LockdownProfile parse(final String name, final String templatePath) throws LockdownException {
        final String page;
        try {
            page = new String(Files.readAllBytes(new File(templatePath).toPath()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            throw new LockdownException("Cannot read kiosk template " + templatePath, e);
        }
        final List<KioskUri> uris = new ArrayList<>();
        final Matcher anchors = ANCHOR.matcher(page);
        while (anchors.find()) {
            final String anchor = anchors.group();
            final Matcher href = HREF.matcher(anchor);
            if (href.find() && isKioskLink(href.group(2))) {
                uris.add(new KioskUri(href.group(2).trim(), AUTO_LAUNCH.matcher(anchor).find()));
            }
        }
        return new LockdownProfile(name, templatePath, uris);
    }

    private static boolean isKioskLink(final String href) {
        final String link = href.trim().toLowerCase(Locale.ENGLISH);
        return link.contains("://") && !link.startsWith("http://") && !link.startsWith("https://");
    }
}
