/*
 * Turns a JSON reply into display texts for two dialogs plus an optional age. parse reads
 * result.shimingrenzhen into a RealNameConfig, made of template texts and options keyed "1" to
 * "4", and reads result.fangchengmi.template into an AntiAddictConfig. It then copies a top-level
 * round_sm into the real-name config and stores a top-level age on the response as a string. A
 * config comes back null when its section is absent, so callers need a null check before use.
 * Unrecognized keys are ignored throughout.
 */
package com.velretia.sdk.auth;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyResponse {
    private RealNameConfig realNameConfig;
    private AntiAddictConfig antiAddictConfig;
    /**
     * Null unless parse found an age given as an integer or a string.
     */
    private String age;

   

    /**
     * Either config may be null; parse passes null for any section the JSON lacks.
     */
    public VerifyResponse(RealNameConfig realNameConfig, AntiAddictConfig antiAddictConfig) {
        this.realNameConfig = realNameConfig;
        this.antiAddictConfig = antiAddictConfig;
    }

    /**
     * Throws JSONException for malformed text, or when result, shimingrenzhen, a template,
     * fangchengmi or the option block is present but not an object. A recognized text key with a
     * non-string value throws ClassCastException, which is not caught here.
     */
    public static VerifyResponse parse(String json) throws JSONException {
        JSONObject jSONObject = new JSONObject(json);
        RealNameConfig realNameConfig = null;
        AntiAddictConfig antiAddictConfig = null;
        // With no result key, both configs stay null, and round_sm is then ignored because it is
        // stored only on an existing RealNameConfig.
        if (jSONObject.has("result")) {
            JSONObject jSONObject2 = jSONObject.getJSONObject("result");

            if (jSONObject2.has("shimingrenzhen")) {
                JSONObject jSONObject3 = jSONObject2.getJSONObject("shimingrenzhen");
               
                // Created as soon as the section exists, even with no template or result inside,
                // so a non-null config can have every text null.
                realNameConfig = new RealNameConfig();
                if (jSONObject3.has("template")) {
                    JSONObject jSONObject4 = jSONObject3.getJSONObject("template");
                    // Each key matches at most one setter, so iteration order does not change the
                    // result; keys not listed are skipped.
                    Iterator<String> keys = jSONObject4.keys();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        Object obj = jSONObject4.get(next);
                        if (next.equals("title")) {
                            realNameConfig.setTitle((String) obj);
                        } else if (next.equals("input_name_tips")) {
                            realNameConfig.setInputNameTips((String) obj);
                        } else if (next.equals("input_idcart_tips")) {
                            realNameConfig.setInputIdCardTips((String) obj);
                        } else if (next.equals("btn_save")) {
                            realNameConfig.setSaveButtonText((String) obj);
                        } else if (next.equals("btn_read")) {
                            realNameConfig.setReadButtonText((String) obj);
                        } else if (next.equals("bottom_tips")) {
                            realNameConfig.setBottomTips((String) obj);
                        }
                    }
                }
                if (jSONObject3.has("result")) {
                    // Options are keyed by the strings "1" to "4"; for example {"2":"x"} sets only
                    // option2 and leaves the other three null.
                    JSONObject jSONObject5 = jSONObject3.getJSONObject("result");
                    Iterator<String> keys2 = jSONObject5.keys();
                    while (keys2.hasNext()) {
                        String next2 = keys2.next();
                        Object obj2 = jSONObject5.get(next2);
                        if (next2.equals("1")) {
                            realNameConfig.setOption1((String) obj2);
                        } else if (next2.equals("2")) {
                            realNameConfig.setOption2((String) obj2);
                        } else if (next2.equals("3")) {
                            realNameConfig.setOption3((String) obj2);
                        } else if (next2.equals("4")) {
                            realNameConfig.setOption4((String) obj2);
                        }
                    }
                }
            }

            if (jSONObject2.has("fangchengmi")) {
                JSONObject jSONObject6 = jSONObject2.getJSONObject("fangchengmi");
                
                // Unlike the real-name section, this config is created only when a template object
                // is present; a fangchengmi section without one leaves it null.
                if (jSONObject6.has("template")) {
                    antiAddictConfig = new AntiAddictConfig();
                    JSONObject jSONObject7 = jSONObject6.getJSONObject("template");
                    Iterator<String> keys3 = jSONObject7.keys();
                    while (keys3.hasNext()) {
                        String next3 = keys3.next();
                        Object obj3 = jSONObject7.get(next3);
                        if (next3.equals("title")) {
                            antiAddictConfig.setTitle((String) obj3);
                        } else if (next3.equals("btn_logout")) {
                            antiAddictConfig.setLogoutButtonText((String) obj3);
                        } else if (next3.equals("btn_fillinfor")) {
                            antiAddictConfig.setFillInfoButtonText((String) obj3);
                        } else if (next3.equals("tips")) {
                            antiAddictConfig.setTips((String) obj3);
                        } else if (next3.equals("bottom_tips")) {
                            antiAddictConfig.setBottomTips((String) obj3);
                        }
                    }
                }
            }
        }

        // round_sm 可能是数字或字符串
        if (jSONObject.has("round_sm")) {
      	  // org.json yields Integer for small whole numbers, so both 1 and "1" give 1. A decimal
      	  // such as 1.5, a value too large for int, or text that is not a number leaves 0.
      	  Object roundSm = jSONObject.get("round_sm");
      	  int val = 0;
      	  if (roundSm instanceof Integer) val = (Integer) roundSm;
      	  else if (roundSm instanceof String) {
      		  try { val = Integer.parseInt((String)roundSm); } catch (Exception e) { e.printStackTrace(); }
      	  }
      	  if (realNameConfig != null) realNameConfig.setRoundSm(val);
        }
        
        VerifyResponse resp = new VerifyResponse(realNameConfig, antiAddictConfig);
        
        // age 可能是数字或字符串
        try {
            // JSONObject.get never returns Java null; a JSON null arrives as JSONObject.NULL,
            // which is neither Integer nor String, so age stays null.
            if(jSONObject.has("age")) {
                Object ageObj = jSONObject.get("age");
                if (ageObj != null) {
                    String ageStr = null;
                    if (ageObj instanceof Integer) {
                        // Example: 18 becomes "18"; a string value is kept exactly as sent, with
                        // no numeric check.
                        ageStr = String.valueOf((int) ageObj);
                    } else if (ageObj instanceof String) {
                        ageStr = (String) ageObj;
                    }
                    
                    if (ageStr != null) {
                        resp.setAge(ageStr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resp;
    }

    /**
     * Null when the reply had no shimingrenzhen section under result.
     */
    public RealNameConfig getRealNameConfig() {
        return realNameConfig;
    }

    /**
     * Null when fangchengmi was missing or had no template object.
     */
    public AntiAddictConfig getAntiAddictConfig() {
        return antiAddictConfig;
    }
    
    public void setAge(String age) {
        this.age = age;
    }
    
    public String getAge() {
        return age;
    }

    /**
     * A plain holder filled by parse. Each text field stays null when its key is absent, and
     * roundSm stays 0 when round_sm is absent, unreadable, or the JSON has no real-name section.
     */
    public static class RealNameConfig {
        private String title;
        private String inputNameTips;
        private String inputIdCardTips;
        private String saveButtonText;
        private String readButtonText;
        private String bottomTips;
        private String option1;
        private String option2;
        private String option3;
        private String option4;
        private int roundSm; // 是否展示右上角关闭按钮

        /**
         * VerifyDialog adds its close button only when this returns exactly 1.
         */
        public int getRoundSm() {
			return roundSm;
		}

		public void setRoundSm(int roundSm) {
			this.roundSm = roundSm;
		}

		public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setInputNameTips(String inputNameTips) {
            this.inputNameTips = inputNameTips;
        }

        public String getInputNameTips() {
            return inputNameTips;
        }

        public void setInputIdCardTips(String inputIdCardTips) {
            this.inputIdCardTips = inputIdCardTips;
        }

        public String getInputIdCardTips() {
            return inputIdCardTips;
        }

        public void setSaveButtonText(String saveButtonText) {
            this.saveButtonText = saveButtonText;
        }

        public String getSaveButtonText() {
            return saveButtonText;
        }

        public void setReadButtonText(String readButtonText) {
            this.readButtonText = readButtonText;
        }

        public String getReadButtonText() {
            return readButtonText;
        }

        public void setBottomTips(String bottomTips) {
            this.bottomTips = bottomTips;
        }

        public String getBottomTips() {
            return bottomTips;
        }

        public void setOption1(String option1) {
            this.option1 = option1;
        }

        public String getOption1() {
            return option1;
        }

        public void setOption2(String option2) {
            this.option2 = option2;
        }

        public String getOption2() {
            return option2;
        }

        public void setOption3(String option3) {
            this.option3 = option3;
        }

        public String getOption3() {
            return option3;
        }

        public void setOption4(String option4) {
            this.option4 = option4;
        }

        public String getOption4() {
            return option4;
        }
    }

    /**
     * A holder for the texts of the fangchengmi template; parse fills only the five keys it
     * recognizes, and any field whose key is missing stays null.
     */
    public static class AntiAddictConfig {
        private String title;
        private String logoutButtonText;
        private String fillInfoButtonText;
        private String tips;
        private String bottomTips;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setLogoutButtonText(String logoutButtonText) {
            this.logoutButtonText = logoutButtonText;
        }

        public String getLogoutButtonText() {
            return logoutButtonText;
        }

        public void setFillInfoButtonText(String fillInfoButtonText) {
            this.fillInfoButtonText = fillInfoButtonText;
        }

        public String getFillInfoButtonText() {
            return fillInfoButtonText;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getTips() {
            return tips;
        }

        public void setBottomTips(String bottomTips) {
            this.bottomTips = bottomTips;
        }

        public String getBottomTips() {
            return bottomTips;
        }
    }
}
