package com.example.wsqlibrary;

public final class BuildConfig {
}
