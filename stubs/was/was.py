#!/usr/bin/env python3
"""Stand-in for the app's server (WAS) on this machine: python3 stubs/was/was.py [settings.json]

GET /appInfo answers the app settings from settings.json beside this file (edit it to switch the
ads, the version and the intro message). POST /spacing answers the page's spacing request with a
div.wrap_spacing2. Its rule is plain (runs of white space become one space, and . , ! ? get one
space after them); it is not a Korean spacing engine."""
import html, os, re, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

SETTINGS = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), 'settings.json')


def space(text):
    return re.sub(r'\s+', ' ', re.sub(r'([.,!?])(?=\S)', r'\1 ', text)).strip()


class Handler(BaseHTTPRequestHandler):
    def answer(self, body, kind):
        data = body.encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', kind + '; charset=utf-8')
        self.send_header('Access-Control-Allow-Origin', '*')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path != '/appInfo':
            return self.send_error(404)
        with open(SETTINGS, encoding='utf-8') as f:
            self.answer(f.read(), 'application/json')

    def do_POST(self):
        if self.path != '/spacing':
            return self.send_error(404)
        form = parse_qs(self.rfile.read(int(self.headers.get('Content-Length', 0))).decode('utf-8'))
        text = space(form.get('text', [''])[0])
        self.answer('<div class="wrap_spacing2">%s</div>' % html.escape(text), 'text/html')


ThreadingHTTPServer(('localhost', 8765), Handler).serve_forever()
