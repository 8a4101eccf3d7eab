package com.obraro.midp;

public class MIDletEmailClient$1 {
}
