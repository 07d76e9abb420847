/*
 * Splits a colon-separated time string once, at construction, into hours, minutes and seconds text
 * that the getters return unchanged.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import java.util.StringTokenizer;

class TimeTokenizer {
    private String time;
    private String hours;
    private String minutes;
    private String seconds;

    public TimeTokenizer(String time) {
        this.time = time;
        init();
    }

    /**
     * StringTokenizer merges adjacent colons, so "10::30" yields hours "10" and minutes "30" with
     * seconds unset; tokens after the third are ignored.
     */
    private void init() {
        StringTokenizer tokenizer = new StringTokenizer(time, ":");
        int i = 0;

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            if (i == 0) {
                hours = token;
            } else if (i == 1) {
                minutes = token;
            } else if (i == 2) {
                seconds = token;
            }

            i++;
        }
    }

    /**
     * Each getter returns null when the input had too few tokens.
     */
    public String getHours() {
        return hours;
    }

    public String getMinutes() {
        return minutes;
    }

    public String getSeconds() {
        return seconds;
    }
}
