// A stand-in for the iFlytek speech SDK (not served by any registry): a synthesis error.
package com.iflytek.speech;

public class SpeechError extends Exception {
}
