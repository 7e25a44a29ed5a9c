-- The airline database that the servlets read and write
CREATE DATABASE IF NOT EXISTS airline;
USE airline;

DROP TABLE IF EXISTS reservation_table;
CREATE TABLE reservation_table (
	flight_id INT NOT NULL PRIMARY KEY,
	airline VARCHAR(30) NOT NULL,
	flight_no VARCHAR(10) NOT NULL,
	departure_time TIME NOT NULL,
	arrival_time TIME NOT NULL,
	aircraft VARCHAR(20) NOT NULL,
	fare DECIMAL(8,2) NOT NULL,
	seats_available INT NOT NULL,
	source VARCHAR(30) NOT NULL,
	destination VARCHAR(30) NOT NULL,
	date DATE NOT NULL
);

INSERT INTO reservation_table VALUES
(1, 'Air North', 'AN101', '06:00', '07:30', 'A320', 120.00, 40, 'Toronto', 'Montreal', '2027-01-10'),
(2, 'Air North', 'AN102', '09:00', '10:30', 'A320', 120.00, 12, 'Toronto', 'Montreal', '2027-01-11'),
(3, 'Air North', 'AN201', '07:15', '09:45', 'B737', 210.00, 25, 'Toronto', 'Vancouver', '2027-01-10'),
(4, 'Air North', 'AN301', '08:00', '10:00', 'A319', 180.00, 0, 'Toronto', 'Chicago', '2027-01-10'),
(5, 'Air North', 'AN401', '18:00', '06:30', 'B787', 650.00, 60, 'Toronto', 'London', '2027-01-12'),
(6, 'Lakes Air', 'LA110', '06:30', '08:00', 'E190', 95.00, 18, 'Montreal', 'Toronto', '2027-01-10'),
(7, 'Lakes Air', 'LA111', '12:30', '14:00', 'E190', 95.00, 7, 'Montreal', 'Toronto', '2027-01-11'),
(8, 'Lakes Air', 'LA220', '10:00', '11:45', 'A220', 140.00, 30, 'Montreal', 'New York', '2027-01-10'),
(9, 'Lakes Air', 'LA330', '19:00', '07:00', 'A330', 700.00, 0, 'Montreal', 'Paris', '2027-01-13'),
(10, 'Pacific Wings', 'PW500', '07:00', '09:40', 'B737', 230.00, 22, 'Vancouver', 'Toronto', '2027-01-10'),
(11, 'Pacific Wings', 'PW510', '11:00', '13:10', 'A320', 160.00, 15, 'Vancouver', 'San Francisco', '2027-01-10'),
(12, 'Pacific Wings', 'PW520', '13:00', '15:10', 'A320', 160.00, 9, 'Vancouver', 'San Francisco', '2027-01-12'),
(13, 'Pacific Wings', 'PW600', '23:30', '05:00', 'B787', 820.00, 44, 'Vancouver', 'Tokyo', '2027-01-14'),
(14, 'Prairie Jet', 'PJ700', '06:45', '08:20', 'Q400', 110.00, 20, 'Calgary', 'Vancouver', '2027-01-10'),
(15, 'Prairie Jet', 'PJ710', '09:10', '14:50', 'B737', 260.00, 33, 'Calgary', 'Toronto', '2027-01-11'),
(16, 'Prairie Jet', 'PJ720', '16:00', '17:10', 'Q400', 85.00, 0, 'Calgary', 'Edmonton', '2027-01-10'),
(17, 'Liberty Air', 'LB800', '08:30', '10:00', 'A321', 150.00, 28, 'New York', 'Chicago', '2027-01-10'),
(18, 'Liberty Air', 'LB810', '10:30', '13:40', 'A321', 240.00, 16, 'New York', 'Miami', '2027-01-11'),
(19, 'Liberty Air', 'LB820', '07:00', '10:15', 'B757', 310.00, 35, 'New York', 'Los Angeles', '2027-01-10'),
(20, 'Liberty Air', 'LB830', '21:00', '09:00', 'B777', 680.00, 50, 'New York', 'London', '2027-01-12'),
(21, 'Windy City', 'WC900', '06:00', '08:50', 'B737', 130.00, 19, 'Chicago', 'New York', '2027-01-10'),
(22, 'Windy City', 'WC910', '14:00', '16:30', 'A320', 200.00, 11, 'Chicago', 'Los Angeles', '2027-01-11'),
(23, 'Windy City', 'WC920', '17:30', '19:40', 'A320', 125.00, 0, 'Chicago', 'Toronto', '2027-01-12'),
(24, 'Sun Coast', 'SC100', '07:45', '10:50', 'B737', 220.00, 27, 'Miami', 'New York', '2027-01-10'),
(25, 'Sun Coast', 'SC110', '12:00', '13:20', 'E175', 90.00, 14, 'Miami', 'Atlanta', '2027-01-11'),
(26, 'West Air', 'WA200', '06:15', '07:45', 'A319', 100.00, 23, 'Los Angeles', 'San Francisco', '2027-01-10'),
(27, 'West Air', 'WA210', '09:45', '15:30', 'A321', 330.00, 38, 'Los Angeles', 'New York', '2027-01-11'),
(28, 'West Air', 'WA220', '22:00', '05:30', 'B787', 760.00, 41, 'Los Angeles', 'Tokyo', '2027-01-13'),
(29, 'Euro Link', 'EL300', '10:00', '12:30', 'A320', 140.00, 26, 'London', 'Paris', '2027-01-10'),
(30, 'Euro Link', 'EL310', '11:00', '19:20', 'B787', 640.00, 31, 'London', 'Toronto', '2027-01-12');
