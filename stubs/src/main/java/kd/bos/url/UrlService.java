package kd.bos.url;

/**
 * Stand-in for the Kingdee platform's URL service: the domain address comes from the system
 * property kd.url.domain.
 */
public class UrlService {

    public static String getDomainContextUrl() {
        return System.getProperty("kd.url.domain", "http://localhost:8000/");
    }
}
