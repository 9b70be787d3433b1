-- Event 1's programme (event_program): two days, two halls a day. nodeType 10 day, 20 hall,
-- 30 session, 31 chairman, 40 report, 41 speaker.
CREATE TABLE EventTree (IDNode INTEGER PRIMARY KEY, IDParentNode INTEGER, nodeType INTEGER, ord INTEGER, ss1 TEXT, ss2 TEXT,
  sm1 TEXT, sm2 TEXT, t1 TEXT, n1 INTEGER, SerialID TEXT, sesRelExtraButtons TEXT, mediaFlags TEXT, del INTEGER, IDSessionCategory INTEGER);
INSERT INTO EventTree VALUES (1, 0, 10, 1, '20270512', '', '', '', '', 0, '', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (2, 0, 10, 2, '20270513', '', '', '', '', 0, '', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (11, 1, 20, 1, '', '', 'Sala A', '', '', 0, '', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (12, 1, 20, 2, '', '', 'Sala B', '', '', 0, '', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (21, 2, 20, 1, '', '', 'Sala A', '', '', 0, '', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (22, 2, 20, 2, '', '', 'Sala B', '', '', 0, '', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (101, 11, 30, 1, '09:00', '10:30', '', '', 'Clinical cardiology', 0, 'S101', 'M', '', NULL, 1);
INSERT INTO EventTree VALUES (103, 11, 30, 2, '11:00', '12:00', '', '', 'Arrhythmias', 0, 'S103', '', '', NULL, 1);
INSERT INTO EventTree VALUES (102, 12, 30, 1, '09:00', '10:30', '', '', 'Neurology update', 0, 'S102', '', '', NULL, 2);
INSERT INTO EventTree VALUES (201, 21, 30, 1, '09:00', '10:00', '', '', 'Paediatrics', 0, 'S201', '', '', NULL, 2);
INSERT INTO EventTree VALUES (202, 22, 30, 1, '10:00', '11:30', '', '', 'Robotic surgery', 0, 'S202', '', '', NULL, 1);
INSERT INTO EventTree VALUES (1101, 101, 31, 1, '', '', 'Rossi', 'Mario', '', 0, '', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (1102, 102, 31, 1, '', '', 'Neri', 'Paola', '', 0, '', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (1201, 201, 31, 1, '', '', 'Rossi', 'Mario', '', 0, '', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (1001, 101, 40, 1, '', '', '', '', 'Heart failure today', 30, 'R1001', 'M', 'APM', NULL, NULL);
INSERT INTO EventTree VALUES (1002, 101, 40, 2, '', '', '', '', 'New drugs for the heart', 20, 'R1002', 'M', '', NULL, NULL);
INSERT INTO EventTree VALUES (1003, 102, 40, 1, '', '', '', '', 'Stroke care', 45, 'R1003', '', 'A', NULL, NULL);
INSERT INTO EventTree VALUES (1004, 103, 40, 1, '', '', '', '', 'Atrial fibrillation', 30, 'R1004', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (1005, 201, 40, 1, '', '', '', '', 'Vaccines for children', 30, 'R1005', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (1006, 202, 40, 1, '', '', '', '', 'Robots in the theatre', 40, 'R1006', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (2001, 1001, 41, 1, '', '', 'Bianchi', 'Anna', 'https://www.content.example/images/bianchi.png', 0, '', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (2002, 1002, 41, 1, '', '', 'Verdi', 'Luca', '', 0, '', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (2003, 1003, 41, 1, '', '', 'Bianchi', 'Anna', 'https://www.content.example/images/bianchi.png', 0, '', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (2004, 1004, 41, 1, '', '', 'Russo', 'Marco', '', 0, '', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (2005, 1005, 41, 1, '', '', 'Ferrari', 'Giulia', '', 0, '', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (2006, 1006, 41, 1, '', '', 'Verdi', 'Luca', '', 0, '', '', '', NULL, NULL);

CREATE TABLE SessionCategory (id INTEGER PRIMARY KEY, ord INTEGER, nodeTitle_it TEXT, nodeTitle_en TEXT);
INSERT INTO SessionCategory VALUES (1, 1, 'Plenaria', 'Plenary');
INSERT INTO SessionCategory VALUES (2, 2, 'Parallela', 'Parallel');
