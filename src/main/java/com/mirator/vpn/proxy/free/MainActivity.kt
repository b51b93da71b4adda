package com.mirator.vpn.proxy.free

import androidx.appcompat.app.AppCompatActivity

/**
 * The screen that the splash hands on to; nothing in this app says yet what it shows.
 */
class MainActivity : AppCompatActivity()
