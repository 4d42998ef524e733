package com.fm.desktop.simple.design1;

import javafx.application.Application;

/**
 * The program's start. It is not an Application itself, so JavaFX on the class path starts.
 */
public class Launcher {

    public static void main(String[] args) {
        Application.launch(FmPlayerApplication.class, args);
    }
}
